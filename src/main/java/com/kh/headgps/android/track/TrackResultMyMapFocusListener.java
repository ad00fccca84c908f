/*
 * Fills and toggles popupView, the marker bubble of the Google Maps track screen, when focus moves
 * between items of a marker overlay. A focused item moves the bubble to that item's GeoPoint,
 * shows its title as HTML and a thumbnail decoded from the snippet path. It also binds the bubble
 * button to a TrackResultMapBubbleClickListener for that item. Losing focus passes a null item,
 * which only hides the bubble.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

final class TrackResultMyMapFocusListener
  implements ItemizedOverlay.OnFocusChangeListener
{
  final TrackResultMyMap map;

  TrackResultMyMapFocusListener(TrackResultMyMap map)
  {
    this.map = map;
  }

  public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem item)
  {
    if (item != null)
    {
      MapView.LayoutParams params = (MapView.LayoutParams)this.map.popupView.getLayoutParams();
      // The params are changed in place; the updateViewLayout call below is what applies them.
      params.point = item.getPoint();
      TextView descView = (TextView)this.map.popupView.findViewById(R.id.map_bubbleText);
      ImageView imageView = (ImageView)this.map.popupView.findViewById(R.id.map_img);
      ImageButton imageButton = (ImageButton)this.map.popupView.findViewById(R.id.map_btn);
      descView.setVisibility(View.VISIBLE);
      descView.setText(Html.fromHtml(item.getTitle()));
      // The snippet holds the photo path built by the handler, or "" for a waypoint without a
      // photo.
      String imagePath = item.getSnippet();
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageBitmap(ImageUtil.decodeSampledFile(imagePath, 65, 65));
      // A fresh listener each time binds the button to the item that now has focus.
      imageButton.setOnClickListener(new TrackResultMapBubbleClickListener(this, item));

      this.map.mapView.updateViewLayout(this.map.popupView, params);
    }

    // The bubble is VISIBLE (0) while an item has focus and GONE (8) when focus is cleared.
    if (item != null)
      this.map.popupView.setVisibility(View.VISIBLE);
    else
      this.map.popupView.setVisibility(View.GONE);
  }
}
