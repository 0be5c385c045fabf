/*
 * Robolectric tests walk the photo flow screen by screen: pick, decode, erase with undo, refine,
 * save, and the rating prompt on the result screen. Each task's background work runs inline, and
 * the main looper is idled after each step, so assertions see finished work. Each screen is
 * started from the intent its predecessor recorded, which checks that intent's target. Bytes are
 * handed between screens through ActivityLauncher's static stash, as the app does.
 */
package com.gardetia.autocut.fed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.gardetia.autocut.bitmaptask.BitmapStore;
import com.gardetia.autocut.hou.jav.LoadingDialog;
import com.gardetia.autocut.hou.util.ActivityLauncher;
import com.gardetia.autocut.photo.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    static final Uri PHOTO = Uri.parse("content://photos/1");
    Context context;

    @Before
    public void runTasksAtOnce() {
        // Runnable::run makes each AsyncTask's background work run inside execute(). Whatever it
        // posts to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
    }

    /** A 100x100 red picture whose top-left pixel is already erased. */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The one transparent pixel makes every sameAs comparison also check that alpha survives.
        bitmap.setPixel(0, 0, Color.TRANSPARENT);
        return bitmap;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the intent names, as the system would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // This fails early if the recorded intent names a different screen from the one about to
        // be built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so onCreate starts its task. The idle() call then
        // lets that task's posted results finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** One stroke that touches the view at the point showing the bitmap's pixel (x, y). */
    static void stroke(View view, int x, int y) {
        // This uses the same fit scale as EraserView, assuming the 100x100 picture. For example, a
        // 400x300 view gives 3, so pixel (20, 20) is touched at (60, 60).
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 100f);
        // On DOWN, ErsterActivity saves the state before the stroke. Its listener returns false,
        // so EraserView erases at that point on both events.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * scale, y * scale, 0));
        }
    }

    static Intent next(Activity activity) {
        // Each call takes the next recorded intent off the shadow's queue, so a later call sees a
        // later start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickOpensCuiWithThePickedUri() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked URI comes back through onActivityResult with the same intent that was sent.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        Intent cui = next(main);
        assertEquals(CuiActivity.class.getName(), cui.getComponent().getClassName());
        assertEquals(PHOTO, cui.getData());
        assertFalse(main.isFinishing());
    }

    @Test
    public void encodeOpensTheEraserWithThePhoto() throws Exception {
        // A file URI lets the content resolver open the picture without any provider.
        Uri uri = Uri.fromFile(savedPng());
        CuiActivity cui = start(CuiActivity.class,
                new Intent(context, CuiActivity.class).setData(uri));
        // The intent reaches the eraser through PngEncodeTask, and the decoded bytes reach it
        // through the stash.
        ErsterActivity erster = start(ErsterActivity.class, next(cui));
        assertTrue(cui.isFinishing());
        assertEquals(uri, erster.resultUri);
        assertTrue(erster.bitmap.sameAs(picture()));
    }

    @Test
    public void unreadablePictureGoesBackToMain() {
        // The missing file makes openInputStream fail, so the task receives a null bitmap.
        CuiActivity cui = start(CuiActivity.class, new Intent(context, CuiActivity.class)
                .setData(Uri.fromFile(new File(context.getCacheDir(), "missing.png"))));
        assertEquals(context.getString(R.string.pic_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(cui).getComponent().getClassName());
        assertTrue(cui.isFinishing());
    }

    ErsterActivity eraser(byte[] png) {
        // The stash must be filled before the activity starts, because onCreate takes it.
        ActivityLauncher.stash(png);
        return start(ErsterActivity.class, new Intent(context, ErsterActivity.class).setData(PHOTO));
    }

    @Test
    public void undoRestoresTheStateBeforeEachStroke() {
        ErsterActivity erster = eraser(BitmapStore.encode(picture()));
        stroke(erster.imageView, 20, 20);
        stroke(erster.imageView, 80, 80);
        assertEquals(Color.TRANSPARENT, erster.bitmap.getPixel(80, 80));
        View undo = erster.findViewById(R.id.undo);

        // keys holds the stroke1 key and then the stroke0 key. The first undo loads stroke1, the
        // state after the first stroke and before the second.
        undo.performClick();
        idle();
        assertEquals(Color.RED, erster.bitmap.getPixel(80, 80));
        assertEquals(Color.TRANSPARENT, erster.bitmap.getPixel(20, 20));
        assertEquals(1, erster.keys.size());
        assertEquals(1, erster.recent.size());

        // This loads stroke0, the untouched picture, and empties keys.
        undo.performClick();
        idle();
        assertEquals(Color.RED, erster.bitmap.getPixel(20, 20));
        assertTrue(erster.keys.isEmpty());
        assertEquals(2, erster.recent.size());
        // The view is enabled again once loading ends, after setLoaded(false) disabled it at the
        // click.
        assertTrue(erster.imageView.isEnabled());

        // keys is empty, so undo starts no task and nothing changes, recent included.
        undo.performClick();
        idle();
        assertEquals(2, erster.recent.size());
        assertTrue(erster.bitmap.sameAs(picture()));
    }

    @Test
    public void nextSavesTheErasedPhotoAndOpensRefine() {
        byte[] png = BitmapStore.encode(picture());
        ErsterActivity erster = eraser(png);
        stroke(erster.imageView, 50, 50);
        erster.findViewById(R.id.next).performClick();
        idle();
        Intent smoge = next(erster);
        assertEquals(SmogeActivity.class.getName(), smoge.getComponent().getClassName());
        assertEquals(PHOTO, smoge.getData());
        // The original PNG is passed on through the stash, so the refine screen can later hand it
        // back to the eraser.
        assertArrayEquals(png, ActivityLauncher.takeStash());
        // The erased state is written under this key for the refine screen.
        Bitmap saved = BitmapStore.decode(BitmapStore.load(context, "erased.bitmapbytes"));
        assertTrue(saved.sameAs(erster.bitmap));
        assertEquals(Color.TRANSPARENT, saved.getPixel(50, 50));
    }

    SmogeActivity refine() {
        // This fills the file that the refine screen loads. The stash bytes are not an image; they
        // only have to come back unchanged on back.
        BitmapStore.save(context, "erased.bitmapbytes", BitmapStore.encode(picture()));
        ActivityLauncher.stash(new byte[]{1, 2});
        SmogeActivity smoge = start(SmogeActivity.class,
                new Intent(context, SmogeActivity.class).setData(PHOTO));
        // A second of looper time lets the fade finish, after which refresh and save become
        // clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return smoge;
    }

    @Test
    public void refineErasesRefreshesAndGoesBack() {
        SmogeActivity smoge = refine();
        // FadeInBitmapTask keeps both bitmaps as ARGB_4444 copies.
        Bitmap erased = picture().copy(Bitmap.Config.ARGB_4444, false);
        assertTrue(smoge.resultBitmap.sameAs(erased));
        assertTrue(smoge.findViewById(R.id.refresh).isClickable());
        assertTrue(smoge.findViewById(R.id.save).isClickable());

        stroke(smoge.eraserView, 50, 50);
        assertEquals(Color.TRANSPARENT, smoge.resultBitmap.getPixel(50, 50));
        // Refresh redraws the source over the cleared result, which restores the erased pixel.
        smoge.findViewById(R.id.refresh).performClick();
        idle();
        assertTrue(smoge.resultBitmap.sameAs(erased));

        smoge.onBackPressed();
        Intent erster = next(smoge);
        assertEquals(ErsterActivity.class.getName(), erster.getComponent().getClassName());
        assertEquals(PHOTO, erster.getData());
        // Back hands the same stash bytes on to the eraser.
        assertArrayEquals(new byte[]{1, 2}, ActivityLauncher.takeStash());
        assertTrue(smoge.isFinishing());

        BitmapStore.remove(context, "erased.bitmapbytes");
        // With the erased file gone and the stash already emptied, a fresh refine screen finishes
        // itself.
        assertTrue(start(SmogeActivity.class, new Intent(context, SmogeActivity.class))
                .isFinishing());
    }

    @Test
    public void saveWritesThePngAndOpensTheResult() throws Exception {
        // Robolectric's media provider refuses the DATA column, as a scoped-storage device may:
        // with no provider here, the insert is only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        SmogeActivity smoge = refine();
        smoge.findViewById(R.id.save).performClick();
        // The dialog is taken right after the click, so its bar can be read once the save has run.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        idle();
        Intent result = next(smoge);
        assertEquals(SvaessfulActivity.class.getName(), result.getComponent().getClassName());
        File file = new File(result.getData().getPath());
        // The maximum is half the bitmap's byte count: 100x100 at ARGB_4444 is 20000 bytes, giving
        // 10000. Progress must end at the saved file's length.
        assertEquals(smoge.resultBitmap.getByteCount() / 2, dialog.progressBar.getMax());
        assertEquals(file.length(), dialog.progressBar.getProgress());
        assertTrue(file.getParent().endsWith(context.getString(R.string.save_directory)));
        assertTrue(BitmapStore.decode(Files.readAllBytes(file.toPath())).sameAs(picture()));
        // The first recorded media insert carries the saved file's path as its DATA value.
        assertEquals(file.getPath(), shadowOf(context.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        // Each save adds one to the rating count, which is 1 here after starting unset.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("KEY_OF_RATING_EVENT_COUNT", 0));
    }

    SvaessfulActivity result(int count, File file) {
        // This seeds the save count that the result screen compares against four.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("KEY_OF_RATING_EVENT_COUNT", count).apply();
        // Uri.parse of an absolute path gives a URI whose getPath() returns that path, which the
        // result screen reads.
        return start(SvaessfulActivity.class, new Intent(context, SvaessfulActivity.class)
                .setData(Uri.parse(file.getAbsolutePath())));
    }

    File savedPng() throws Exception {
        File file = new File(context.getCacheDir(), "saved.png");
        Files.write(file.toPath(), BitmapStore.encode(picture()));
        return file;
    }

    @Test
    public void resultShowsThePictureWithoutPromptBelowFourSaves() throws Exception {
        SvaessfulActivity svaessful = result(3, savedPng());
        View view = svaessful.resultView;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is rendered as it would show, and a pixel is sampled to see the red picture.
        view.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(view.getWidth() / 2, 30));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(svaessful.isFinishing());

        // A missing file leaves the bytes null, so the result screen finishes.
        assertTrue(result(0, new File(context.getCacheDir(), "none.png")).isFinishing());
    }

    AlertDialog prompt(File file) {
        // A count of four is the first one that prompts.
        result(4, file);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratingPromptAnswers() throws Exception {
        File file = savedPng();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Neutral resets the count to 0, so the prompt waits for more saves.
        prompt(file).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, preferences.getInt("KEY_OF_RATING_EVENT_COUNT", -1));

        // Cancelling resets the count to 0 as well.
        prompt(file).cancel();
        idle();
        assertEquals(0, preferences.getInt("KEY_OF_RATING_EVENT_COUNT", -1));

        AlertDialog refused = prompt(file);
        // Refusing stores a denied flag.
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(preferences.getBoolean("KEY_OF_RATING_IS_DENIED", false));
        // Once the flag is denied, no new dialog is shown, so the latest dialog is still the
        // refused one.
        assertSame(refused, prompt(file));

        // Clearing the flag brings the prompt back.
        preferences.edit().putBoolean("KEY_OF_RATING_IS_DENIED", false).apply();
        AlertDialog rate = prompt(file);
        // Rating stores a done flag and opens the app's store page.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(preferences.getBoolean("KEY_OF_RATING_IS_DONE", false));
        // The store intent is started through the application context, so it is recorded there,
        // not on the activity.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith(context.getPackageName()));
        // After rating, the prompt no longer appears.
        assertSame(rate, prompt(file));
    }
}
