/*
 * One intro page that shows a single image. newInstance stores the page index and the image
 * resource id in the argument bundle. onCreate reads the image id back into imageResId, and
 * onCreateView inflates the item layout and sets that image on its ImageView. The fragment
 * lifecycle runs onCreate before onCreateView, so the id is always read before the view uses it.
 */
package com.kh.headgps.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 介绍页面Fragment
 * 
 */
public final class IntroPageFragment extends Fragment 
{

	private View rootView = null;
	private ImageView imageView = null;
	private int imageResId = 0;
	
	public IntroPageFragment()
	{
		
	}
	
	public static IntroPageFragment newInstance(int position,int imageId)  
	{
		IntroPageFragment fragment = new IntroPageFragment();  
        Bundle bundle = new Bundle();  
        //将位置和图片资源传入Bundle中  
        bundle.putInt("num", position);  
        // The "imagePath" key holds a resource id, not a path, and must match the key read in
        // onCreate.
        bundle.putInt("imagePath", imageId);  
        fragment.setArguments(bundle);  
        return fragment;  
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)  
	{  
		rootView = inflater.inflate(R.layout.introduction_layout_item, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		imageView.setImageResource(imageResId);
		return rootView;  
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState)
    {  
        super.onCreate(savedInstanceState);
        //获得要显示的图片资源
        imageResId = getArguments().getInt("imagePath"); 
    }
	
	@Override  
    public void onResume() 
	{  
        super.onResume();
    }
}
