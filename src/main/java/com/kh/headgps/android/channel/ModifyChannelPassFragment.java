/*
 * Shows the change-password form for one channel: a TopBar with back and save buttons above name,
 * password and confirmation fields. The save button hands off to SaveClickListener. It reads the
 * package-private edit fields, app and channelId directly and posts msg_editchannel with this
 * fragment as the callback, so the reply comes back through onResult. The channel id and name
 * survive re-creation because d writes them and c reads them back.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;

import java.util.Map;

public final class ModifyChannelPassFragment extends BaseFragment implements ResultCallback {
    private View rootView = null;
    private LinearLayout headLayout = null;
    private TopBar headerView = null;
    private LinearLayout inputLayout = null;
    HeadGpsApplication app = null;
    private EditText nameEdit = null;
    EditText passwordEdit = null;
    EditText confirmEdit = null;
    private String channelName = "";
    String channelId = "";
    
    /**
     * The no-argument constructor leaves channelId and channelName empty; Android uses it when it
     * re-creates the fragment, and c then restores both values from the saved bundle.
     */
    public ModifyChannelPassFragment() {
    }
    
    public ModifyChannelPassFragment(String channelId, String channelName) {
    	this.channelName = channelName;
    	this.channelId = channelId;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modify_channel_pass_z, container, false);
        
        app = (HeadGpsApplication)getActivity().getApplication();
        
        headerView = new TopBar(getActivity());
        headerView.setShowRight(true);
        headerView.setTitle(getString(R.string.modify_channel_pass_button));
        headerView.setLeftText(getString(R.string.pass_channel_pass_back));
        headerView.setRightText(getString(R.string.pass_channel_save));
        
        headerView.buildLayout();
        
        headerView.getLeftButton().setOnClickListener(new BackClickListener(this));
        
        headerView.getRightButton().setOnClickListener(new SaveClickListener(this));
        
        headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(headerView);
        
        inputLayout = (LinearLayout)rootView.findViewById(R.id.inputLinear);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)inputLayout.getLayoutParams();
        // The input box is given in dp and converted to pixels for the current screen density, so
        // it keeps the same 678 by 410 dp size on every device.
        lp.width = DensityUtil.dpToPx(getActivity(), 678);
        lp.height = DensityUtil.dpToPx(getActivity(), 410);        
        inputLayout.setLayoutParams(lp);
        
        nameEdit = (EditText)rootView.findViewById(R.id.pass_channel_name);
        passwordEdit = (EditText)rootView.findViewById(R.id.pass_chanel_password);
        confirmEdit = (EditText)rootView.findViewById(R.id.pass_channel_password_confirm);
        
        // Pre-fills the name field with the channel name given at construction or restored in c;
        // SaveClickListener never reads this field.
        nameEdit.setText(this.channelName);
        
        return rootView;
    }
    
    @Override
    public void onResult(HttpResult result) {
    	// Only a reply with an empty error, status code 0, action msg_editchannel and a data map
    	// whose "result" is "1" shows the success dialog; every other reply, failures included,
    	// passes without any message.
    	if ("".equals(result.getError()))
    	{
	    	String action = result.getAction();
	    	
	    	if (result.getStatusCode() == 0) {	    			    		
				if (action.equals("msg_editchannel")) {
					Map<String, String> m_datas = result.getData();					
					
					if (m_datas != null && "1".equals(m_datas.get("result")))			
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder = new AlertDialog.Builder(getActivity());
	    				builder.setTitle(R.string.modify_channel_pass_button);
	    				builder.setMessage(getString(R.string.alert_modify_pass_success));
	    				builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
	    				builder.create().show();
					}
				}
	    	}
    	}
    }
    
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // A fragment rebuilt by the system keeps the channel it was opened for.
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getString("channelId", channelId);
            channelName = savedInstanceState.getString("channelName", channelName);
        }
    }
    
    @Override
    public void d(Bundle bundle) {
        super.d(bundle);
        // Written under the same keys that c reads, so a rebuilt fragment gets back the channel it
        // was showing.
        bundle.putString("channelId", channelId);
        bundle.putString("channelName", channelName);
    }
    
    @Override
    public void p()
    {
    	super.p();
    	// Close the soft keyboard that may still be open for the input fields
    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Uses nameEdit's window token, which the three edit fields share because they sit in one
    	// view tree; nameEdit is set only in onCreateView, so that must have run first.
    	imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

}
