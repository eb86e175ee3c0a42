/*
 * Callback that receives the adapter position of a tapped item.
 */
package zalrolin.dantel.takim56;

public interface ItemClickListener {

    void onItemClick(int position);
}
