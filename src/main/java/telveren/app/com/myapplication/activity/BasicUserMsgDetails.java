/*
 * Reads a serialized UserMessageBean from the "userMessageBean" extra and fills six rows from it.
 * A tapped row starts ChgUserMsg with a "from" key under request code 273. When ChgUserMsg returns
 * 273, the returned bean replaces the held one, the rows are redrawn, and the same Intent becomes
 * this activity's result, so whoever opened this screen also receives the edited bean.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;

/**
 * 更多信息: education, speciality, school, company, profession and hobby of the member. Each row
 * but education opens ChgUserMsg; its result 273 redraws the screen and is passed on to
 * BasicUserMeg.
 */
public class BasicUserMsgDetails extends BaseActivity implements View.OnClickListener {
    /**
     * The bean must be in the starting intent. initDate reads it without a null check.
     */
    private UserMessageBean userMessageBean;
    private TextView educationText, specialityText, graduateSchoolText, companyText, professionText, hobbyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicusermsgdetails_layout);
        educationText = (TextView) findViewById(R.id.educationText);
        specialityText = (TextView) findViewById(R.id.specialityText);
        graduateSchoolText = (TextView) findViewById(R.id.graduateSchoolText);
        companyText = (TextView) findViewById(R.id.companyText);
        professionText = (TextView) findViewById(R.id.professionText);
        hobbyText = (TextView) findViewById(R.id.hobbyText);
        // The education row is not in this list, so it has no click handler and cannot be edited
        // here.
        int[] ids = {R.id.back, R.id.speciality, R.id.graduateSchool, R.id.company, R.id.profession, R.id.hobby};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        userMessageBean = (UserMessageBean) getIntent().getSerializableExtra("userMessageBean");
        initDate();
    }

    @Override
    public void onClick(View view) {
        // The "from" values are the ones ChgUserMsg maps to speciality, graduateSchool, company,
        // profession and hobby.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.speciality:
                chgUserMsg("major");
                break;
            case R.id.graduateSchool:
                chgUserMsg("graduated_school");
                break;
            case R.id.company:
                chgUserMsg("work_unitl");
                break;
            case R.id.profession:
                chgUserMsg("occupation");
                break;
            case R.id.hobby:
                chgUserMsg("hobby");
                break;
        }
    }

    private void chgUserMsg(String from) {
        Intent intent = new Intent(BasicUserMsgDetails.this, ChgUserMsg.class);
        intent.putExtra("from", from);
        // The request code 273 is the one onActivityResult checks for.
        startActivityForResult(intent, 273);
    }

    private void initDate() {
        String education = userMessageBean.getEducation();
        // Education is stored as a code. For example "2" shows 专科（高职）, null shows 未填写, and any
        // other non-null code, such as "4", falls through to 初中.
        if (education == null) {
            educationText.setText("未填写");
        } else if (education.equals("1")) {
            educationText.setText("本科及以上");
        } else if (education.equals("2")) {
            educationText.setText("专科（高职）");
        } else if (education.equals("3")) {
            educationText.setText("高中（中专及技校）");
        } else {
            educationText.setText("初中");
        }
        show(specialityText, userMessageBean.getSpeciality());
        show(graduateSchoolText, userMessageBean.getGraduateSchool());
        show(companyText, userMessageBean.getCompany());
        show(professionText, userMessageBean.getProfession());
        show(hobbyText, userMessageBean.getHobby());
    }

    /**
     * The other five rows show the value as is, or 未填写 when it is null.
     */
    private void show(TextView textView, String value) {
        textView.setText(value != null ? value : "未填写");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 273. A cancelled or otherwise ended ChgUserMsg leaves the bean and
        // the screen unchanged.
        if (requestCode == 273 && resultCode == 273) {
            userMessageBean = (UserMessageBean) data.getSerializableExtra("userMessageBean");
            // The received Intent is forwarded unchanged. After several edits the last one becomes
            // the result this screen returns.
            setResult(273, data);
            initDate();
        }
    }
}
