/*
 * Shows the settings screen: a header with a back button and a title, and a list of five fixed
 * labels where the row index decides what a tap does. Rows 0 to 3 each open their own activity.
 * Row 4 logs the user out: it clears the shared "first_pref" preferences, removes the stored
 * social login for the recorded login type, writes back two flags, deletes downloaded images under
 * FILE_DIR and opens TryThankActivity marked as a logout.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvalix.comestics.AboutActivity;
import com.belvalix.comestics.ContactUsActivity;
import com.belvalix.comestics.LawActivity;
import com.belvalix.comestics.LinkListActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ImageTools;

import java.util.ArrayList;

public class MySettingFragment extends Fragment {

    ImageButton mBackButton;
    TextView mTitleText;
    public static final String EXTRA_USER_ID =
            "User_ID";
    ListView listView;
    /**
     * Absolute folder path, used only by the logout branch to delete downloaded images.
     */
    private static final String FILE_DIR = "/sdcard/妆众点/";

    /**
     * Row labels in display order. Index i is handled by case i of the click switch below, and the
     * adapter reads its labels from this same list, so adding, removing or reordering an entry
     * means changing the switch to match.
     */
    ArrayList<String> mStrings = new ArrayList<String>() {{
        add("友情链接");
        add("关于妆众点");
        add("法律声明");
        add("联系我们");
        add("注销登录");
    }};

    /**
     * Builds the fragment with the user id stored in its arguments under EXTRA_USER_ID; the int is
     * boxed to an Integer so it can be passed as a Serializable.
     */
    public static MySettingFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER_ID, userId);
        MySettingFragment fragment = new MySettingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_setting, parent, false);
        mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        mTitleText = (TextView)v.findViewById(R.id.title_header);

        mTitleText.setTypeface(CosmeticsApplication.sTypeface);

        listView = (ListView)v.findViewById(R.id.listView);
        SettingAdapter adapter = new SettingAdapter(mStrings);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("you have clicked", "" + position);
                switch (position) {
                    case 0: {
                        Intent intent = new Intent(getActivity(), LinkListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                        startActivity(aboutIntent);
                        break;
                    }
                    case 2: {
                        Intent lawIntent = new Intent(getActivity(), LawActivity.class);
                        startActivity(lawIntent);
                        break;
                    }
                    case 3: {
                        Intent contactIntent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(contactIntent);
                        break;
                    }
                    case 4: {
                        SharedPreferences preferences = getActivity().
                                getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                        // Read the login type before the preferences are cleared
                        String type = preferences.getString("BOOT_INTERFACE_TYPE", "0");
                        // Removes every key in this file, including the login type that was
                        // already copied into type.
                        preferences.edit().clear().commit();

                        // Login types "1", "2" and "3" select Weibo, QQ and WeChat, and
                        // removeAccount drops that platform's stored authorization. Any other
                        // value, including the default "0" when no type was stored, skips this
                        // step and shows no toast.
                        if (type.equals("1")) {
                            Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                            weibo.removeAccount();
                            Toast.makeText(getActivity(), "取消授权成功", Toast.LENGTH_SHORT).show();
                        } else if (type.equals("2")) {
                            Platform pf = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                            pf.removeAccount();
                            Toast.makeText(getActivity(), "取消授权成功", Toast.LENGTH_SHORT).show();
                        }else if (type.equals("3")) {
                            Platform pf = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                            pf.removeAccount();
                            Toast.makeText(getActivity(), "取消授权成功", Toast.LENGTH_SHORT).show();
                        }

                        // Written after the clear so that these two values survive logout:
                        // isFirstIn is false, and the user icon is marked as not downloaded, which
                        // matches the image deletion below.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isFirstIn", false);
                        editor.putString("user_icon_downloaded", "false");
                        editor.commit();

                        // Deletes the file named image_download first, then every photo left in
                        // the same folder.
                        ImageTools.deletePhotoAtPathAndName(FILE_DIR, "image_download");
                        ImageTools.deleteAllPhoto(FILE_DIR);


                        Intent intent = new Intent(getActivity(), TryThankActivity.class);
                        // The "logout" extra tells TryThankActivity which flow opened it.
                        intent.putExtra("TryThankActivity_EXTRA", "logout");
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        mTitleText.setText("系统设置");

        return v;
    }

    private class SettingAdapter extends ArrayAdapter<String> {

        public SettingAdapter(ArrayList<String> labels) {
            // The system row layout given to super is never shown, because getView inflates its
            // own row. Super still keeps the list as its data, so getCount follows mStrings.
            super(getActivity(), android.R.layout.simple_list_item_1, labels);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout params are not applied
                // against the ListView.
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_my_setting, null);
            }
            // Bound on every call, so a recycled row shows its own label.
            Button button = (Button)convertView.findViewById(R.id.button_setting_item);
            button.setText(mStrings.get(position));

            button.setTypeface(CosmeticsApplication.sTypeface);

            return convertView;
        }
    }
}
