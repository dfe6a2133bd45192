/*
 * Hosts two login screens as child fragments, one for password login and one for phone login, with
 * a two-tab row that switches between them. onCreateView binds the tabs and their underline views.
 * onActivityCreated creates or recovers the children and registers this class as the click
 * listener for both tabs. A tab click hides one child, shows the other, and colours the chosen
 * tab's underline blue and the other with the line colour. Both children stay added the whole
 * time, and switching only changes which one is visible.
 */
package telveren.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import telveren.app.com.myapplication.R;

public class HomeFourthFra extends Fragment implements View.OnClickListener {


    private LinearLayout   usePasswordLogin;//使用密码登录

    private LinearLayout   usePhoneLogin;//使用手机登录

    private LinearLayout   back;

    /**
     * Phone login child. Its tag "usePhoneLoginFra" is how it is found again after the fragment is
     * recreated.
     */
    private Fragment       usePhoneLoginFra;

    /**
     * Password login child, tagged "usePasswordLoginFra" for the same lookup on recreation.
     */
    private Fragment       usePasswordLoginFra;

    private View           usePasswordLoginLine;

    private View           usePhoneLoginLine;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homeforthfra_layout, null);
        usePasswordLogin = (LinearLayout)view.findViewById(R.id.usePasswordLogin);
        usePhoneLogin = (LinearLayout)view.findViewById(R.id.usePhoneLogin);
        usePasswordLoginLine = view.findViewById(R.id.usePasswordLoginLine);
        usePhoneLoginLine = view.findViewById(R.id.usePhoneLoginLine);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A recreated fragment gets both children back from its saved state, found by their tags.
        usePhoneLoginFra = savedInstanceState == null ? new UsePhoneLoginFra() : getChildFragmentManager().findFragmentByTag("usePhoneLoginFra");
        usePasswordLoginFra = savedInstanceState == null ? new UserPasswordLoginFra() : getChildFragmentManager().findFragmentByTag("usePasswordLoginFra");
        if (savedInstanceState == null) {
            // Both children go into fraView in one transaction, with the password screen visible
            // first. This runs only on a fresh start, because the child fragment manager restores
            // them otherwise.
            getChildFragmentManager().beginTransaction().add(R.id.fraView, usePasswordLoginFra, "usePasswordLoginFra").add(R.id.fraView, usePhoneLoginFra, "usePhoneLoginFra").hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
        }

        usePhoneLogin.setOnClickListener(this);
        usePasswordLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two tabs fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.usePasswordLogin:
                getChildFragmentManager().beginTransaction().hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
                // The selected tab's underline turns blue and the other tab's goes back to
                // black_line.
                usePasswordLoginLine .setBackgroundColor(getResources().getColor(R.color.blue));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.black_line));
                break;
            case R.id.usePhoneLogin:
                getChildFragmentManager().beginTransaction().hide(usePasswordLoginFra).show(usePhoneLoginFra).commit();
                usePasswordLoginLine .setBackgroundColor(getResources().getColor(R.color.black_line));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
        }
    }
}
