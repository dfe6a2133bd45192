/*
 * Reuses CulturalInformationFra unchanged, only setting the argument "from" to 0 in its
 * constructor.
 */
package telveren.app.com.myapplication.fragment;

import android.os.Bundle;

/**
 * 首页第三个标签：文化资讯列表
 */
public class HomeThiredFra extends CulturalInformationFra {
    public HomeThiredFra() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        setArguments(bundle);
    }
}
