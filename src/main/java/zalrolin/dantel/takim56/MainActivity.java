/*
 * Start screen: setContentView builds a plain ListView of the gallery titles, and a tap starts the
 * gallery class at the same position. GALLERIES and TITLES are parallel arrays, so entry i of each
 * must describe the same gallery.
 */
package zalrolin.dantel.takim56;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The start: lists the galleries by their titles, and a tap opens that gallery. */
public class MainActivity extends AndromoActivity {

    /**
     * Also read by the tests, which run once for each entry.
     */
    static final Class<?>[] GALLERIES = {
        Gallery186988.class, Gallery186989.class, Gallery186990.class,
        Gallery186991.class, Gallery186992.class, Gallery186993.class
    };

    private static final int[] TITLES = {
        R.string.Gallery186988_activity_title, R.string.Gallery186989_activity_title,
        R.string.Gallery186990_activity_title, R.string.Gallery186991_activity_title,
        R.string.Gallery186992_activity_title, R.string.Gallery186993_activity_title
    };

    @Override
    protected void setContentView() {
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes GALLERIES directly. For example, the third row
                // (position 2) opens Gallery186990.
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
