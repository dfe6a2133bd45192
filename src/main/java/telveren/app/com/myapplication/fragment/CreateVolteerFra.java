/*
 * Shows one volunteer's details as read-only text. The layout is inflated in onCreateView and kept
 * in a field, because onActivityCreated later looks up its text views in it. After wiring a shadow
 * onto the shadow container, onActivityCreated calls setDate. setDate reads the VolunterBean
 * passed in the fragment arguments and copies its fields into the views. The arguments must be set
 * before the fragment is attached, and the views must be found before setDate runs.
 */
package telveren.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.VolunterBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class CreateVolteerFra extends Fragment {

    private View          view;
    private LinearLayout  progress;
    /**
     * The bean that setDate last read from the fragment arguments.
     */
    private VolunterBean  volunterBean;

    private TextView      username;

    private TextView      trueName;
    private TextView      sexText;
    private TextView      politicaloutlook;
    private TextView      education;
    private TextView      telephone;
    private TextView      attachAddress;
    private TextView      email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here. The fragment manager adds
        // the returned view to its container.
        view = inflater.inflate(R.layout.myvolunteerfra_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取view
        progress = (LinearLayout)view.findViewById(R.id.progress);
        username = (TextView)view.findViewById(R.id.username);
        trueName = (TextView)view.findViewById(R.id.trueName);
        sexText = (TextView)view.findViewById(R.id.sexText);
        politicaloutlook = (TextView)view.findViewById(R.id.politicaloutlook);
        education = (TextView)view.findViewById(R.id.education);
        telephone = (TextView)view.findViewById(R.id.telephone);
        attachAddress = (TextView)view.findViewById(R.id.attachAddress);
        email = (TextView)view.findViewById(R.id.email);

        LinearLayout shadow = (LinearLayout)view.findViewById(R.id.shadow);
        // Built with the activity as its context, so it is created in onActivityCreated, after the
        // fragment is attached.
        ShadowView shadowView = new ShadowView(getActivity(),shadow);
        shadowView.getShadow();
        // Runs last because it writes into the text views looked up above.
        setDate();
    }

    private void setDate() {
        Bundle bundle = getArguments();
        // Precondition: the arguments Bundle must hold a Serializable VolunterBean under the key
        // "volunterBean".
        volunterBean = (VolunterBean)bundle.getSerializable("volunterBean");
        // Both the username and trueName views are filled from getName.
        username.setText(volunterBean .getName());
        trueName.setText(volunterBean .getName());
        sexText.setText(volunterBean.getSex());
        politicaloutlook.setText(volunterBean .getPoliticsStatus());
        education.setText(volunterBean .getEducation());
        telephone.setText(volunterBean .getTelephone());
        attachAddress.setText(volunterBean .getAddress());
        email.setText(volunterBean .getEmail());
    }
}
