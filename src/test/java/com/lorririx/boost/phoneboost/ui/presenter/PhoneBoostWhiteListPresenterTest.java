package com.lorririx.boost.phoneboost.ui.presenter;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.boost.BoostTestSupport;
import app.boost.apps.model.AppItem;
import app.boost.cleaner.phoneboost.WhiteListHelper;
import app.iap.view.ProductDetailView;
import app.iap.view.ProductListView;

/** The boost white list: an installed app is added to the stored list and removed again. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostWhiteListPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BoostTestSupport.register();
    }

    @Test
    public void addedAppIsStoredAndRemovedAgain() throws Exception {
        BoostTestSupport.install("com.example.chat", 0);
        BoostTestSupport.install("com.example.system", ApplicationInfo.FLAG_SYSTEM);

        AddView addView = new AddView();
        PhoneBoostAddWhiteListPresenter add = new PhoneBoostAddWhiteListPresenter();
        add.takeView(addView);
        add.onCreate();
        waitFor(() -> addView.items != null);
        // System apps and this app are not offered.
        assertEquals(1, addView.items.size());
        add.showProduct(addView.items.get(0));
        waitFor(() -> addView.added != null);
        assertEquals(Collections.singleton("com.example.chat"), WhiteListHelper.getPackages(context));

        MainView mainView = new MainView();
        PhoneBoostWhiteListMainPresenter main = new PhoneBoostWhiteListMainPresenter();
        main.takeView(mainView);
        main.onCreate();
        waitFor(() -> mainView.items != null);
        assertEquals("com.example.chat", mainView.items.get(0).getPackageName());
        main.showPrice(mainView.items.get(0));
        waitFor(() -> mainView.removed != null);
        assertTrue(WhiteListHelper.getPackages(context).isEmpty());
    }

    private class AddView implements ProductListView {
        List<AppItem> items;
        AppItem added;

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showItems(List<AppItem> list) {
            items = list;
        }

        @Override
        public void onItemClicked(AppItem item) {
            added = item;
        }
    }

    private class MainView implements ProductDetailView {
        List<AppItem> items;
        AppItem removed;

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void onItemRemoved(AppItem item) {
            removed = item;
        }

        @Override
        public void showItemList(List<AppItem> list) {
            items = list;
        }

        @Override
        public void showRefreshing() {
        }
    }
}
