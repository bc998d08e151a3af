/*
 * Adapts a list of ImageAndLabelResources to menu rows that show an icon, a label and a divider.
 * Each item's MenuType ordinal is its view type, and the switch gives every type the same row
 * layout. TOP items show their plain label string, while other items resolve a label resource. The
 * row at currentSelected gets the action bar colour, and the last row hides its divider.
 */
package com.obvoro.mygeomarket.fragment.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.ImageAndLabelResources;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.adapter.AbstractAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class MenuAdapter
    extends AbstractAdapter<ImageAndLabelResources>
{

    /**
     * The current selected position
     */
    private int currentSelected = -1;
    /**
     * The number of view types.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Constructor
     * @param context the context to know from which activity we use this adapter
     */
    public MenuAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType returns the MenuType ordinal, so indexing values() with it turns it back
        // into the item's type.
        ImageAndLabelResources.MenuType menuType = ImageAndLabelResources.MenuType.values()[getItemViewType(position)];
        switch (menuType) {
        case CLASSIQ:
        default:
            // Recycled rows already carry a Holder in their tag; because every type inflates the
            // same layout, any convertView passed in has one.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_menu, parent, false);
                Holder holder = new Holder();
                holder.picto = (ImageView) convertView.findViewById(R.id.menu_picto);
                holder.text = (TextView) convertView.findViewById(R.id.menu_textView);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }

            break;

        }

        Holder holder = (Holder) convertView.getTag();
        // Only TOP uses the plain label; for example, a TOP item shows getLabel(), while any other
        // type looks up getLabelRes() in the resources.
        if (menuType == ImageAndLabelResources.MenuType.TOP) {
            holder.text.setText(getItem(position).getLabel());
        } else {
            holder.text.setText(context.getResources().getString(getItem(position).getLabelRes()));
        }

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.text);

        holder.picto.setImageResource(getItem(position).getImageRes());
        // findViewById returns null when the layout has no divider, so this check skips rows
        // without one.
        if (holder.divider != null) {
            // Remove the last divider
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        // The default of -1 matches no position, so nothing is highlighted; the explicit
        // transparent background keeps a recycled highlighted row from staying coloured.
        if (position == currentSelected) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.actionbar_background));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view needs this value to be below getViewTypeCount, which is 2, so only the
        // first two MenuType constants fit.
        return getItem(position).getMenuType().ordinal();
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(int currentSelected) {
        // The rows are not redrawn here; the new highlight shows on the next getView calls.
        this.currentSelected = currentSelected;
    }

    /**
     * Number of view type.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * An holder for the views of a menu item.
     */
    private class Holder {
        private ImageView picto;
        private TextView text;
        private View divider;
    }
}
