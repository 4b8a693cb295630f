package com.evvomex.chessgame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Feeds ListItem rows into a RecyclerView, one view type (menuitemtype1), and forwards taps to an
 * optional ClickListener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder> {

    private List<ListItem> data = Collections.emptyList();
    private final LayoutInflater inflater;
    private Context context;
    private ClickListener clickListener;

    //constructor for MenuAdapter
    public MenuAdapter(Context context, List<ListItem> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // data must not be null, since getItemCount and onBindViewHolder read it directly.
        this.data = data;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = inflater.inflate(R.layout.menuitemtype1, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder viewHolder, int position) {
        ListItem current = data.get(position);
        viewHolder.title.setText(current.title);
        // iconID must be a drawable resource ID, or setImageResource fails for this row.
        viewHolder.image.setImageResource(current.iconID);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //is the actual onclick of the MenuItems
    public interface ClickListener {
        void ItemClicked(View view, int position);
    }

    //view holder for a single menu item
    class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;

        //instantiate holder based on the menuitemtype1 layout
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            // The listener goes on both the row and the title, so a tap on the title still reaches
            // onClick; v is whichever of the two was tapped.
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.listItemTitle);
            image = (ImageView) itemView.findViewById(R.id.listItemIcon);

            title.setOnClickListener(this);
        }

        //if you click on the item then it bubbles up and this method gets called
        @Override
        public void onClick(View v) {
            //if there is a click listener then the ItemClicked() method will be called
            if (clickListener != null) {
                // With no listener set, taps are ignored.
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }
}
