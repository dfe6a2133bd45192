/*
 * One page of a pager that shows the image chosen by the "position" argument, from 0 to 2. On the
 * last page, position 2, a tap opens MainActivity and finishes the host activity.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import telveren.app.com.myapplication.MainActivity;
import telveren.app.com.myapplication.R;

public class SecondPagerFra extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.pagerImag);
        // The fragment must be created with an arguments Bundle. An absent "position" key reads as
        // 0.
        int i = getArguments().getInt("position");
        switch (i) {
            case 0:
                imageView.setImageResource(R.drawable.firstpager);
                break;

            case 1:
                imageView.setImageResource(R.drawable.secondpager);
                break;
            case 2:
                imageView.setImageResource(R.drawable.thiredpaget);
                break;
            // Any other position leaves the image as the layout defines it.
            default:
                break;
        }
        if (i == 2) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
                    // Finishing the host means Back from MainActivity does not return to these
                    // pages.
                    getActivity().finish();
                }
            });
        }
    }
}
