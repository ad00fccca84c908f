/*
 * Fills and toggles popupView2, the marker bubble of the Amap navigation screen. The callback
 * receives an overlay item or null. For an item it moves the bubble to that item, shows the item's
 * text as HTML with a small thumbnail, and binds the bubble button to a
 * NavigationBubbleClickListener for that same item. For null it only hides the bubble.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

final class NavigationBubbleFocusListener
  implements com.amap.mapapi.map.b_2
{
  final TrackResultNavigationMapAbc activity;

  NavigationBubbleFocusListener(TrackResultNavigationMapAbc activity)
  {
    this.activity = activity;
  }

  public final void a(com.amap.mapapi.map.a_2 source, OverlayItem item)
  {
    if (item != null)
    {
      MapView.LayoutParams params = (MapView.LayoutParams)this.activity.popupView2.getLayoutParams();
      // The layout params are changed in place; they only take effect through the updateViewLayout
      // call further down.
      params.b = item.d();
      TextView descView = (TextView)this.activity.popupView2.findViewById(R.id.map_bubbleText);
      ImageView imageView = (ImageView)this.activity.popupView2.findViewById(R.id.map_img);
      ImageButton imageButton = (ImageButton)this.activity.popupView2.findViewById(R.id.map_btn);
      descView.setVisibility(View.VISIBLE);
      descView.setText(Html.fromHtml(item.b()));
      String imagePath = item.c();
      imageView.setVisibility(View.VISIBLE);
      // The image is requested at 65 by 65 to fit the bubble thumbnail.
      imageView.setImageBitmap(ImageUtil.decodeSampledFile(imagePath, 65, 65));
      // A fresh listener is built each time, so the button always acts on the item currently
      // shown.
      imageButton.setOnClickListener(new NavigationBubbleClickListener(this, item));

      this.activity.mapView.updateViewLayout(this.activity.popupView2, params);
    }

    // The bubble is VISIBLE (0) while an item has focus and GONE (8) when focus is cleared.
    if (item != null)
      this.activity.popupView2.setVisibility(View.VISIBLE);
    else
      this.activity.popupView2.setVisibility(View.GONE);
  }
}
