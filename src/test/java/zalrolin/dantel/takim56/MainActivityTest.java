/*
 * Builds MainActivity under Robolectric and checks that its list shows six gallery titles, in
 * order, read from string resources named after each gallery number, and that tapping each row
 * starts the activity class named Gallery plus that number.
 */
package zalrolin.dantel.takim56;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheSixGalleryTitlesAndATapOpensThatGallery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expects the list to be the first child of the content view, so the cast fails if the
        // layout gains a wrapper.
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);

        String[] titles = {"186988", "186989", "186990", "186991", "186992", "186993"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Looks up the title resource by name at run time; for "186988" the name is
            // Gallery186988_activity_title.
            int title = main.getResources().getIdentifier("Gallery" + titles[i] + "_activity_title", "string",
                main.getPackageName());
            assertEquals(main.getString(title), list.getAdapter().getItem(i));
            shadowOf(list).performItemClick(i);
            assertEquals("zalrolin.dantel.takim56.Gallery" + titles[i],
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
