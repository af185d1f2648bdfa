/*
 * Shows a developer screen listing the cached license and a row that clears it. onCreate stores
 * the LicenseManager, sets the layout and title bar, then builds the list from loadLicense. Status
 * and pro rows appear only when a license was loaded, and a begin/end row appears only for
 * subscription licenses. A "Clear cached license" row is always added last; a tap on it goes
 * through itemClickListener to onItemClick, which asks LicenseManager to clear its license.
 */
package com.lorririx.boost.main.ui.activity.developer;

import android.os.Bundle;
import android.view.View;

import app.iap.LicenseManager;
import app.iap.model.LicenseInfo;
import app.iap.model.LicenseStatus;
import app.iap.model.SubscriptionLicense;
import app.iap.model.TimedLicense;
import app.ui.list.adapter.ListAdapter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.KeyValueItem;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LicenseDeveloperActivity extends FCBaseActivity {

    /**
     * Set in onCreate before loadLicenseInfo runs; loadLicenseInfo reads it, so calling that
     * method earlier would find it null.
     */
    public LicenseManager licenseManager;

    /**
     * Shared by the clickable rows; each row's id reaches onItemClick as its type argument.
     */
    public final ThinkItem.ItemClickListener itemClickListener = this::onItemClick;

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, "Ads");
        configurator.setDefaultLeftButton(this::onBackClicked);
        configurator.apply();
    }

    /**
     * Only type 1, the id given to the clear-license row, triggers an action; every other value
     * does nothing.
     */
    public void onItemClick(View view, int position, int type) {
        if (type == 1) {
            LicenseManager.getInstance(this).clearLicense();
        }
    }

    public final void loadLicenseInfo() {

        LicenseInfo licenseInfo = licenseManager.loadLicense();

        List<ThinkListItem> li = new ArrayList<>();

        // With no stored license the status rows are skipped and the list holds only the clear
        // row.
        if (licenseInfo != null) {
            // Any status other than OK is shown as "Pending".
            li.add(new KeyValueItem(this, 0,
                    "License Status", licenseInfo.getStatus() == LicenseStatus.OK ? "OK" : "Pending"));

            li.add(new KeyValueItem(this, 0,
                    "is Pro License", licenseInfo.isPro() ? "YES" : "NO"));
            // Only subscription licenses supply the begin and end dates used below; other license
            // types get no date row.
            if (licenseInfo instanceof SubscriptionLicense) {
                TimedLicense subscriptionLicense = (SubscriptionLicense) licenseInfo;
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒", Locale.getDefault());
                String date = sDateFormat.format(new java.util.Date(currentTime));
                System.out.println(date);
                // Both dates use the same pattern and are joined by a dash on its own line, so the
                // value spans three lines.
                li.add(new KeyValueItem(this, 0,
                        "Sub start & end time", sDateFormat.format(subscriptionLicense.beginDate) + "\n-\n" + sDateFormat.format(subscriptionLicense.endDate)));
            }
        }

        ThinkIconTextItem iconTextItem = new ThinkIconTextItem(this, 1, "Clear cached license");
        iconTextItem.setThinkItemClickListener(itemClickListener);
        li.add(iconTextItem);


        ThinkList thinkList = findViewById(R.id.q_res_0x7f0903ec);

        // A new adapter is built and set on every call, so the list always reflects the license
        // read in this call.
        ListAdapter adapter = new ListAdapter(li);

        thinkList.setAdapter(adapter);

    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        licenseManager = LicenseManager.getInstance(this);

        setContentView(R.layout.activity_ads_debug);
        setupTitleBar();
        loadLicenseInfo();
    }
}
