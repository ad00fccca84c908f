package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

/** One geocoding &lt;result&gt;: its address components, each a Media (long_name, short_name, types). */
public final class GeocodeResultItem {
	
	private List<Media> addressComponents = new LinkedList<Media>();
	
	
	public final void addComponent(Media m) {
		if (m != null) {
			addressComponents.add((Media) m.clone());
		}
	}
	
	
	public final List<Media> getAddressComponents() {
		return addressComponents;
	}
	
	
	public final Object clone() {
		GeocodeResultItem item = new GeocodeResultItem();
		
		for (Media m : addressComponents) {
			item.addComponent(m);
		}
		
		return item;
	}
}
