/*
 * Hosts five bottom tabs, each backed by one fragment in the same container. Switching hides the
 * current fragment and shows the chosen one rather than replacing it. The fragments array and the
 * tabs list share indices, so a tab view's position in the list picks its fragment. At start it
 * clears and reloads the first page of loans into GlobalUtil, asks for location permission to
 * store a last known position, and shows the first tab. It also offers a text share chooser and
 * rebroadcasts an uploaded avatar URL.
 */
package drarelix.xindeduo.view.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.Arrays;
import java.util.List;

import drarelix.xindeduo.R;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.view.fragment.EntryFragment;
import drarelix.xindeduo.view.fragment.HomeFragment;
import drarelix.xindeduo.view.fragment.HomeFragment1;
import drarelix.xindeduo.view.fragment.MidFragment;
import drarelix.xindeduo.view.fragment.MineFragment;

/**
 * 主页面: the five tabs, added at start (the wallet when first shown) and switched with show/hide.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_loan)
    TextView tabLoan;
    @BindView(R.id.tab_credit)
    TextView tabCredit;
    @BindView(R.id.tab_wallet)
    TextView tabWallet;
    @BindView(R.id.tab_mine)
    TextView tabMine;

    /**
     * Index i here matches tabs.get(i); reordering one without the other would open the wrong
     * fragment for a tab.
     */
    private Fragment[] fragments;
    private List<TextView> tabs;
    /**
     * -1 means no tab has been shown yet. The first showTab then has nothing to hide, and
     * showTab(0) is not skipped as a repeat.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragments = new Fragment[]{new HomeFragment1(), new HomeFragment(), new EntryFragment(), new MidFragment(), new MineFragment()};
        tabs = Arrays.asList(tabHome, tabLoan, tabCredit, tabWallet, tabMine);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // The wallet loads as it is created, so it is added when it is first shown.
            if (!(fragment instanceof MidFragment)) {
                transaction.add(R.id.fl_content, fragment).hide(fragment);
            }
        }
        // This commit is queued ahead of the one in showTab(0), so the added fragments already
        // exist when index 0 is shown.
        transaction.commit();
        loadData();
        showTab(0);
    }

    @OnClick({R.id.tab_home, R.id.tab_loan, R.id.tab_credit, R.id.tab_wallet, R.id.tab_mine})
    public void onTabClicked(View view) {
        // indexOf gives the view's position in tabs; for example, the wallet tab gives 3, the
        // MidFragment.
        showTab(tabs.indexOf(view));
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // The wallet fragment is added only on its first visit; the isAdded check keeps a later
        // visit from adding it a second time.
        if (fragments[index] instanceof MidFragment && !fragments[index].isAdded()) {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.show(fragments[index]).commit();
        // Every tab is recoloured, so only the chosen one is in the primary colour and the rest
        // are gray.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.gray));
        }
        current = index;
    }

    /**
     * What the tabs read from GlobalUtil: loans page 1, location. The application brings the ads,
     * HomeFragment1 the categories and BaseActivity's onResume the credit items.
     */
    private void loadData() {
        // The list is emptied and the paging state reset before page "1" is requested, so loans
        // from an earlier start are not kept.
        GlobalUtil.loanItemDatas.clear();
        HomeFragment.nextPage = 1;
        GlobalUtil.isCanLoanMore = true;
        RequestUtils.loadMoreLoan("1");
        Acp.getInstance(mActivity).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Only enabled providers are tried, in the order returned. The first one
                        // with a last known fix is stored as {latitude, longitude}; with none, no
                        // location is set.
                        for (String provider : manager.getProviders(true)) {
                            Location location = manager.getLastKnownLocation(provider);
                            if (location != null) {
                                GlobalUtil.setLocation(new double[]{location.getLatitude(), location.getLongitude()});
                                break;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    public void initShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "信得多：额度高、放款快的借款好帮手，推荐你也来试试！");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    protected void onUploadBmp(String imgUrl) {
        // The uploaded image URL is passed on as an "updateAvatar" broadcast carrying a "url"
        // extra.
        Intent intent = new Intent("updateAvatar");
        intent.putExtra("url", imgUrl);
        sendBroadcast(intent);
    }
}
