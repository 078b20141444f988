/*
 * Fragment for one utility tab that maps its tab position to a numeric service type, reads
 * matching operators from a local database table and lists them. When nothing matches, it shows an
 * empty message instead. After the list is shown, it either requests storage permissions or, if
 * they are granted, downloads a logo for each operator with no image file on storage yet. Tapping
 * a row opens OSerDynamicDetail with that operator's name and ID. onCreate must run before
 * onCreateView, because the service type it sets decides the query.
 */
package com.norvalia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.norvalia.AdapterLib.ImageHeadingAdapter;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

public class UBFragment extends Fragment {

    /**
     * Set in onCreate from the position argument, and 0 for an unknown position.
     */
    private int serviceType;
    BasePage basePage;
    File storageDir;
    ArrayList<OperatorBean> services;
    ImageHeadingAdapter adapter;
    TextView emptyView;


    /**
     * Keeping the position in the arguments lets onCreate read it again after the system recreates
     * the fragment.
     */
    public static UBFragment newInstance(int position) {
        UBFragment fragment = new UBFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = this.getArguments().getInt("position");
        // Positions follow OSerDynamicOpt's tab order: position 0 gives 14 and position 9 gives
        // 37. Positions 2 and 7 both give 20, so those two tabs list the same operators.
        switch (position) {
            case 0:
                serviceType = 14;
                break;

            case 1:
                serviceType = 11;
                break;

            case 2:
                serviceType = 20;
                break;

            case 3:
                serviceType = 12;
                break;

            case 4:
                serviceType = 18;
                break;

            case 5:
                serviceType = 19;
                break;

            case 6:
                serviceType = 17;
                break;

            case 7:
                serviceType = 20;
                break;

            case 8:
                serviceType = 97;
                break;

            case 9:
                serviceType = 37;
                break;

            default:
                serviceType = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.utilityservices_fragment, container, false);
        // A BasePage created directly with new, used here only for its storage-directory and
        // logo-download helpers.
        basePage = new BasePage();

        ListView utilitylist = (ListView) v.findViewById(R.id.utilityservice_list);
        emptyView = (TextView) v.findViewById(R.id.service_not_found);
        // getServices always returns a list, and an empty one takes the else branch.
        services = getServices(getActivity(), serviceType);
        if (services.size() > 0) {

            utilitylist.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);

            adapter = new ImageHeadingAdapter(getActivity(), R.layout.row_layout, services);
            utilitylist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Must come after adapter is assigned, because the download loop calls
            // notifyDataSetChanged on it.
            checkPermissionsAndDownloadImages();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            utilitylist.setVisibility(View.GONE);
        }

        utilitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes straight into services, the same list the adapter
                // was given.
                OperatorBean rt = services.get(i);
                if (rt != null) {
                    Intent k = new Intent(getActivity(), OSerDynamicDetail.class);
                    k.putExtra("ServiceName", rt.getServiceName());
                    k.putExtra("ServiceId", rt.getServiceId());
                    startActivityForResult(k, 5002);
                }
            }
        });
        return v;
    }

    public void checkPermissionsAndDownloadImages()
    {
        String[] appPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If either storage permission is missing, this only requests them with request code 1 and
        // downloads nothing on this call.
        if (!BasePage.hasPermissions(getActivity(), appPermissions)) {
            ActivityCompat.requestPermissions(getActivity(), appPermissions, 1);
        } else {

            if (services != null && services.size() > 0) {
                storageDir = basePage.getStorageDirectory();
                for (int i = 0; i < services.size(); i++) {
                    // The expected path is storage directory, then app name, then service ID plus
                    // ".jpg"; for example, ID 7 gives .../AppName/7.jpg.
                    File image = new File(storageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + services.get(i).getServiceId() + ".jpg");
                    if (!image.exists()) {
                        try {
                            if (BasePage.isNetworkConnected(getActivity())) {
                                // "0" and "686" are passed through as given, and "686" also
                                // prefixes the error alert below.
                                basePage.downloadServiceLogo(getActivity(), services.get(i).getServiceId(), "0", "686");
                                // Refreshes the list right after each download call is made.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.showAlert(getActivity(), "686 - " + getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    }

                }
            }
        }
    }

    /**
     * Queries operatorListTable where ServiceType equals n as a string. It copies each row's ID,
     * name, SMS code, mode and UBServices value into an OperatorBean.
     */
    public ArrayList<OperatorBean> getServices(Context context, int n) {
        LocalDbHelper dbHelper = new LocalDbHelper(context);
        Cursor c = dbHelper.selectWhere(LocalDbHelper.operatorListTable, "ServiceType", "" + n);
        ArrayList<OperatorBean> operatorBeans = new ArrayList<>();
        // A null or empty cursor yields an empty list, and moveToFirst positions the cursor on the
        // first row before the do-while reads it.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String ID = c.getString(c.getColumnIndex("ServiceID")),
                        NAME = c.getString(c.getColumnIndex("ServiceName")),
                        SMS = c.getString(c.getColumnIndex("SMSCode"));

                OperatorBean operatorBean = new OperatorBean();
                operatorBean.setServiceId(ID);
                operatorBean.setServiceName(NAME);
                operatorBean.setSmsCode(SMS);
                operatorBean.setServiceMode(c.getString(c.getColumnIndex("ServiceMode")));
                operatorBean.setUbServices(c.getInt(c.getColumnIndex("UBServices")));
                operatorBeans.add(operatorBean);

            } while (c.moveToNext());
        }
        // The cursor and the helper are both closed before the list is returned.
        if (c != null) {
            c.close();
        }
        dbHelper.close();
        return operatorBeans;
    }


}
