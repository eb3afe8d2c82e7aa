/*
 * Checks two utilities under Robolectric. First, BarcodeGenerator bitmaps are decoded back with
 * ZXing's MultiFormatReader and must give their original text. Second, an
 * EndlessRecyclerViewScrollListener is attached to a RecyclerView with a three-column
 * GridLayoutManager, laid out at 300x500 px inside a real activity, and scrolled by exact pixel
 * amounts. Each onLoadMore is recorded as "page/total", so the test can check when the next page
 * is asked for, that growing the list does not ask again until its end is near, and that
 * resetState starts the count over.
 */
package com.mitevel.intensify.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 6: BarcodeGenerator's bitmaps read back to their text, and EndlessRecyclerViewScrollListener
 * on a real RecyclerView with the three-column grid RepertoireFragment uses.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeAndPagingRulesTest {

    /**
     * Copies the bitmap's ARGB pixels row by row (stride = width) into a luminance source and
     * binarizes it; TRY_HARDER makes the reader search more thoroughly. If no code is found,
     * decode throws NotFoundException and the test fails.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
    }

    @Test
    public void barcodesDecodeBackToTheirText() throws Exception {
        // The loyalty card as Login and Account draw it: QR 150x150, or a wide CODE_128.
        assertEquals("4006381333931", decode(BarcodeGenerator.encodeAsBitmap("4006381333931", BarcodeFormat.CODE_128, 600, 150)));
        // The umlaut and ß check that non-ASCII text survives QR encoding and decoding unchanged.
        assertEquals("Grüße 4006381", decode(BarcodeGenerator.encodeAsBitmap("Grüße 4006381", BarcodeFormat.QR_CODE, 150, 150)));
    }

    /** Rows of 100 px, three items a row, in a list 500 px high: five rows show. */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Not final, so the test can grow the list in place and then notify the insertion, as a
         * newly arrived page would.
         */
        int count;

        Items(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            // Fixed 100x100 items: three fill the 300 px width, so each row is 100 px high.
            item.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static void scroll(RecyclerView list, int dy) {
        // Idling the main looper afterwards runs any layout or callbacks that the scroll posted
        // before the test checks `asked`.
        list.scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextPageIsAskedOnlyPastTheThresholdAndAgainAfterReset() {
        // setup() takes the activity to resumed, so the list is attached and really laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        list.setLayoutManager(grid);
        // 60 items make 20 rows, or 2000 px, in a 500 px window, so the list can scroll at most
        // 1500 px.
        Items page1 = new Items(60);
        list.setAdapter(page1);
        List<String> asked = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                asked.add(page + "/" + totalItemsCount);
            }

            @Override
            public void onScrolledCallback(RecyclerView view, int dx, int dy) {
            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView view, int newState) {
            }
        };
        list.addOnScrollListener(listener);
        // 300x500 px gives three columns and exactly five rows of 100 px in view.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 500));
        shadowOf(Looper.getMainLooper()).idle();

        // Threshold: 5 rows (15 items). Row 15 (items 45..47) still hidden: nothing asked.
        scroll(list, 1000);
        assertEquals(List.of(), asked);
        // At 1001 px, row 15 is partly in view, so the last visible item becomes 47 and the first
        // page is asked for with 60 items.
        scroll(list, 1);
        assertEquals(List.of("1/60"), asked);
        // Until that page arrives, scrolling asks nothing more.
        scroll(list, 200);
        assertEquals(List.of("1/60"), asked);

        // The page arrives: 90 items are 30 rows, or 3000 px.
        page1.count = 90;
        page1.notifyItemRangeInserted(60, 30);
        // At offset 1202 the window shows rows 12 to 17, with item 53 last, still far from the
        // 90-item end, so nothing is asked.
        scroll(list, 1);
        assertEquals(List.of("1/60"), asked);
        // At offset 2102 row 26 (items 78 to 80) comes into view, close enough to the end that
        // page 2 is asked for with 90 items.
        scroll(list, 900);
        assertEquals(List.of("1/60", "2/90"), asked);

        // Reloaded from the first page while page 2 never came: reset, and it starts again at 1.
        listener.resetState();
        // A fresh adapter of 90 items stands for reloading from the first page.
        list.setAdapter(new Items(90));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns to offset 0 so that the next scroll is measured from the top.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // At 2001 px row 25 (items 75 to 77) is partly in view. Because of the reset, the page
        // counter starts again and gives "1/90".
        scroll(list, 2001);
        assertEquals(List.of("1/60", "2/90", "1/90"), asked);
    }
}
