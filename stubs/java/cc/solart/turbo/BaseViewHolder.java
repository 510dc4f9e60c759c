// Stand-in for TurboAdapter's BaseViewHolder (the library is not served): a RecyclerView holder with view lookup.
package cc.solart.turbo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Finds a view inside the item view. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }
}
