/*
 * A plain screen that only inflates the user authentication layout. It extends the platform
 * Fragment directly rather than BaseFragment and adds no behaviour of its own.
 */
package com.ralvetra.app.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetra.app.park.R;

public class UserAuthenticationFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_authentication, container, false);
	}
	
    

}
