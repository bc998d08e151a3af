/*
 * Cluster renderer for SiteList items on a Google map that draws each single item as a custom
 * bitmap marker. One inflated marker layout is kept and reused. For each item, its name, icon,
 * background colour and new-badge are set, then IconGenerator turns the view into the marker's
 * bitmap. Groups of two or more items are left to the parent's cluster drawing.
 */
package com.obvoro.mygeomarket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.CheckOwner;
import com.obvoro.mygeomarket.utils.maps.clustering.Cluster;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterManager;
import com.obvoro.mygeomarket.utils.maps.clustering.view.DefaultClusterRenderer;
import com.obvoro.mygeomarket.utils.maps.ui.IconGenerator;

public class SiteListRenderer extends DefaultClusterRenderer<SiteList> {
    private final Context context;
    private final IconGenerator mIconGenerator;
    private final View markerView;
    private final User user;
    /**
     * Icon as declared in the layout, captured before any item changes the image so that owned
     * items can get it back.
     */
    private final Drawable defaultMarkerImage;

    public SiteListRenderer(Context context, GoogleMap map, ClusterManager<SiteList> clusterManager, User user) {
        super(context, map, clusterManager);
        this.context = context;
        this.user = user;
        mIconGenerator = new IconGenerator(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        markerView = layoutInflater.inflate(R.layout.map_marker_custom, null);
        mIconGenerator.setContentView(markerView);
        defaultMarkerImage = ((ImageView) markerView.findViewById(R.id.img_lock_marker)).getDrawable();
    }

    @Override
    protected void onBeforeClusterItemRendered(SiteList item, MarkerOptions markerOptions) {
        // Each branch below sets every piece of state, because the shared view would otherwise
        // keep the previous item's icon, colour or badge.
        TextView nameMarker = (TextView) markerView.findViewById(R.id.text_marker);
        ImageView img = (ImageView) markerView.findViewById(R.id.img_lock_marker);
        ImageView newMarker = (ImageView) markerView.findViewById(R.id.new_marker);
        // Ownership is decided by CheckOwner.isMine from the user's last name, first name and the
        // item's owner.
        boolean imOwner = CheckOwner.isMine(user.getLastname(), user.getFirstname(), item.getOwner());
        nameMarker.setText(item.getName());

        // Icon priority: a bookmark shows the star; otherwise a site owned by someone else shows
        // the group icon; otherwise the layout's original image returns.
        if (item.isBookmark()) {
            img.setImageResource(R.drawable.star_yellow);
        } else if (!imOwner) {
            img.setImageResource(R.drawable.group_list_yellow);
        } else {
            img.setImageDrawable(defaultMarkerImage);
        }

        if (item.getInactive()) {
            markerView.setBackgroundColor(context.getResources().getColor(R.color.black_inactive));
        } else {
            markerView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }
        if (!item.isIs_new()) {
            newMarker.setVisibility(View.GONE);
        } else {
            newMarker.setVisibility(View.VISIBLE);
        }

        Bitmap icon = mIconGenerator.makeIcon();
        // Anchor (0.5, 1) puts the bottom centre of the bitmap at the item's position.
        markerOptions.anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Render as a cluster only when it holds more than one item.
        return cluster.getSize() > 1;
    }
}
