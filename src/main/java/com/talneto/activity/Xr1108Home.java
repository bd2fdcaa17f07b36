/*
 * Builds the home screen's drawer menu, swaps the chosen page into one content frame, and routes
 * results from started screens to the pages that asked for them. onCreate registers every page
 * before any screen, so the titles list holds all page titles first and all screen titles after.
 * onItemClick relies on that split to map a tapped position to either pages or screens. The live,
 * playback, super password and more pages are kept in fields so that onPostCreate and
 * onActivityResult can hand data to the same instances the menu shows. Those fields are set only
 * in onCreate, so it must run before any result arrives.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.Player.Source.TDateTime;
import com.talneto.data.Xr1108VideoListResult;
import com.talneto.data.Xr1108PlayNode;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

import app.event.ui.FileListFragment;
import app.event.ui.HelpCenterFragment;
import app.event.ui.FindSuperPwdFragment;
import app.event.ui.MoreFragment;
import app.event.ui.PlayBackFragment;
import app.event.ui.PlayFragment;
import app.event.ui.SearchRecordFragment;
import app.event.ui.StoreWebFragment;

/**
 * The home screen: a drawer menu of the app's pages and one content frame that shows the chosen
 * page. Each page gets the drawer, whose menu button opens it. Entries after the pages open screens.
 * The cameras that the live page asks for (request 1) come back here and are handed to it; so is an
 * alarm's node ("alarmNode" with "isAlarmCalling"), played live once the page is shown. The cameras
 * and recordings found for the playback page (request 3) are handed to that page.
 */
public class Xr1108Home extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Given to each page through setDrawerLayout so the page's menu button can open it; showPage
     * closes it after every switch.
     */
    DrawerLayout drawerLayout;
    /**
     * Pages in menu order; page i matches titles entry i, for i below pages.size().
     */
    final List<Fragment> pages = new ArrayList<Fragment>();
    /**
     * One title per page, then one per screen, in the order addPage and addScreen were called; the
     * menu adapter reads this list.
     */
    final List<String> titles = new ArrayList<String>();
    /**
     * Screens in menu order; screen i matches titles entry pages.size() + i.
     */
    final List<Class<?>> screens = new ArrayList<Class<?>>();
    /**
     * Kept so the zxing scan result can be passed to it in onActivityResult.
     */
    FindSuperPwdFragment findSuperPwdFragment;
    MoreFragment moreFragment;
    /**
     * Kept so results of request 1 and the alarm node reach the page instance that is shown.
     */
    PlayFragment playFragment;
    /**
     * Kept so the cameras and recordings of request 3 reach the page instance that is shown.
     */
    PlayBackFragment playBackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.xrid1108drawer);
        // The live page is added first, so showPage(0) at the end of onCreate opens it.
        playFragment = new PlayFragment();
        playFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.main_xrs1108category_live, playFragment);
        playBackFragment = new PlayBackFragment();
        playBackFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108playback, playBackFragment);
        addPage(R.string.dev_xrs1108remote, new SearchRecordFragment());
        FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108files, fileListFragment);
        AlarmEventFragment alarmEventFragment = new AlarmEventFragment();
        alarmEventFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108events, alarmEventFragment);
        findSuperPwdFragment = new FindSuperPwdFragment();
        findSuperPwdFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108super_pwd, findSuperPwdFragment);
        HelpCenterFragment helpCenterFragment = new HelpCenterFragment();
        helpCenterFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108help_center, helpCenterFragment);
        StoreWebFragment storeWebFragment = new StoreWebFragment();
        storeWebFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108store, storeWebFragment);
        moreFragment = new MoreFragment();
        moreFragment.setDrawerLayout(drawerLayout);
        addPage(R.string.home_xrs1108more, moreFragment);
        // Screens are added after every page; adding a page after this line would shift the
        // indexes that onItemClick maps onto screens.
        addScreen(R.string.home_xrs1108lan_devices, SearchXr1108Device.class);
        addScreen(R.string.home_xrs1108servers, ServerXr1108Mangaer.class);
        ListView menu = (ListView) findViewById(R.id.xrid1108menu_list);
        // The adapter reads titles, which now holds every entry: 9 pages plus 2 screens give 11
        // rows.
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        menu.setOnItemClickListener(this);
        // Opens the live page at start without a menu tap.
        showPage(0);
    }

    /**
     * Adds the title and the page together, so a title's index always equals its page's index.
     */
    private void addPage(int title, Fragment page) {
        titles.add(getString(title));
        pages.add(page);
    }

    /** A menu entry, after the pages, that opens a screen of its own. */
    private void addScreen(int title, Class<?> screen) {
        titles.add(getString(title));
        screens.add(screen);
    }

    /**
     * replace drops whatever page is in the frame; index must be below pages.size(), or pages.get
     * throws.
     */
    void showPage(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.xrid1108content, pages.get(index)).commit();
        drawerLayout.closeDrawers();
    }

    /** Once started, the live page has its views: an alarm's node plays there. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing extra gives null, and a missing isAlarmCalling flag reads as false; either one
        // skips playing.
        Xr1108PlayNode alarmNode = (Xr1108PlayNode) getIntent().getSerializableExtra("alarmNode");
        if (alarmNode != null && getIntent().getBooleanExtra("isAlarmCalling", false)) {
            playNode(alarmNode);
        }
    }

    /**
     * The cameras picked for the live page (request 1), the cameras with their recordings in a time
     * range for the playback page (request 3: a list, or one camera) and the zxing scan that
     * FindSuperPwdFragment started.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of request 1 that carries playList replaces the live page's node list, using
        // the stream type held by AddXr1108ToPlayBack, and plays the whole list.
        if (requestCode == 1 && resultCode == RESULT_OK && data.hasExtra("playList")) {
            playFragment.setNodeList((List<Xr1108PlayNode>) data.getSerializableExtra("playList"), AddXr1108ToPlayBack.streamType);
            playFragment.playNodeList();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // An OK result of request 1 without playList is taken to carry one node under
            // playNode.
            playNode((Xr1108PlayNode) data.getSerializableExtra("playNode"));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The end time comes from the key endTDateTime, and a missing tmpStreamType reads as
            // 1.
            TDateTime start = (TDateTime) data.getSerializableExtra("startDateTime");
            TDateTime end = (TDateTime) data.getSerializableExtra("endTDateTime");
            int stream = data.getIntExtra("tmpStreamType", 1);
            // playNode holds either a list of cameras, matched by a list of recording results
            // under vedioList, or one camera with one result; the instanceof test picks which.
            if (data.getSerializableExtra("playNode") instanceof List) {
                playBackFragment.setPlayNodes((List<Xr1108PlayNode>) data.getSerializableExtra("playNode"));
                playBackFragment.playNodesByTime(start, end, stream, (List<Xr1108VideoListResult>) data.getSerializableExtra("vedioList"));
            } else if (playBackFragment.addPlayNode((Xr1108PlayNode) data.getSerializableExtra("playNode"))) {
                playBackFragment.playNodeByTime(start, end, stream, (Xr1108VideoListResult) data.getSerializableExtra("vedioList"));
            }
        }
        // Runs for every result, not only after the two requests above; parseActivityResult
        // returns null for any request that is not the zxing scan, and a cancelled scan has null
        // contents, so both are skipped.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            findSuperPwdFragment.handleScanResult(scan.getContents());
        }
    }

    /**
     * Shared by the alarm path and the single-node result of request 1: the node is added with the
     * current stream type and played only when addPlayNode returns true.
     */
    private void playNode(Xr1108PlayNode node) {
        if (playFragment.addPlayNode(node, AddXr1108ToPlayBack.streamType)) {
            playFragment.playSelectedNode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the pages index screens: with 9 pages, position 9 opens screens.get(0),
        // SearchXr1108Device, and position 10 opens ServerXr1108Mangaer.
        if (position >= pages.size()) {
            startActivity(new Intent(this, screens.get(position - pages.size())));
            return;
        }
        showPage(position);
    }
}
