package telveren.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ApplyActivity;

/**
 * Shown by MyVoluntteerFra while the member has no volunteer record: its button opens the
 * application form ApplyActivity. MyVoluntteerFra asks again on resume and then shows the record.
 */
public class MyVolunteerCteateFra extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myvolcreatefra_layout, null);
        view.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ApplyActivity.class));
            }
        });
        return view;
    }
}
