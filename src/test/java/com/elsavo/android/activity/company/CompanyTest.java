/*
 * Robolectric tests for company flows reached from the More screen: creating and editing a
 * company, refusing a taken name, the region and industry pickers, the member list, and searching
 * for and applying to companies by text or voice. setUp resets StubServer with two accounts. A
 * test logs in MOBILE and seeds companies under OTHER (or MOBILE when the user must already own
 * one). Picker screens are driven by clicking their lists, and returnResult then feeds their
 * result to the screen that started them, because results do not flow between activities by
 * themselves here. pick and fillAndSave are shared by several tests and leave the manager ready to
 * save or saved.
 */
package com.elsavo.android.activity.company;

import static com.elsavo.android.activity.MoreActivityTest.click;
import static com.elsavo.android.activity.MoreActivityTest.logIn;
import static com.elsavo.android.activity.MoreActivityTest.more;
import static com.elsavo.android.activity.MoreActivityTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.MoreActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CompanyTest {

    /**
     * MOBILE is the acting user. OTHER owns the companies that collide with or are found by
     * MOBILE's actions.
     */
    static final String MOBILE = "13800000001", OTHER = "13800000002";
    static final String NAME = "青原科技有限公司";

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "secret1");
        backend.StubServer.addAccount(OTHER, "secret1");
    }

    /** The picker finished: hands its result to the screen that started it. */
    static void returnResult(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        // The caller gets the picker's starting intent as the request, plus its result code and
        // data, just as onActivityResult would.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** More's company row for a user without a company: the dialog's first or second choice. */
    static void noCompanyChoice(MoreActivity more, int button) {
        more.findViewById(R.id.more_layout_businessmanager).performClick();
        // For a user without a company the row opens a choice dialog. The tests use the first
        // button to reach CompanyManagerActivity (create) and the second to reach
        // JoinCompanyActivity.
        click(ShadowDialog.getLatestDialog(), button);
    }

    /** Fills a new company through the region and industry pickers, then saves. */
    static void fillAndSave(CompanyManagerActivity manager, String name) throws Exception {
        pick(manager, name);
        manager.streetEdit.setText("江南大道1号");
        manager.saveButton.performClick();
    }

    /** Types the name and picks the region and the industry. */
    static void pick(CompanyManagerActivity manager, String name) throws Exception {
        manager.nameEdit.setText(name);
        manager.regionEdit.performClick();
        CompanyRegionActivity region = Screens.next(CompanyRegionActivity.class);
        Screens.waitFor(() -> region.provinceAdapter != null);
        // The first click expands province 0, so its cities follow it in flat positions. Position
        // 2 is then its second city.
        region.expandableListView.performItemClick(null, 0, 0);
        region.expandableListView.performItemClick(null, 2, 0);
        Screens.waitFor(() -> region.areaAdapter != null);
        // Area row 1 of that city. Together these clicks give the "东川省-临江市-江南区" text asserted
        // below.
        region.listView.performItemClick(null, 1, 1);
        returnResult(manager, region);
        assertEquals("东川省-临江市-江南区", manager.regionEdit.getText().toString());

        manager.industryEdit.performClick();
        CompanyIndustryActivity industry = Screens.next(CompanyIndustryActivity.class);
        Screens.waitFor(() -> industry.adapter != null);
        // The row is built from the adapter directly and clicked, so it need not be drawn. Row 2
        // is the "信息技术" industry.
        industry.adapter.getView(2, null, industry.listView).performClick();
        industry.findViewById(R.id.companyindustry_btn_save).performClick();
        returnResult(manager, industry);
        assertEquals("信息技术", manager.industryEdit.getText().toString());
    }

    @Test
    public void createThenEditCompany() throws Exception {
        MoreActivity more = more(logIn(MOBILE, "张三"));
        // A form left unsaved leaves nothing behind: the next one starts blank.
        noCompanyChoice(more, R.id.dialog_choice_btn_first);
        CompanyManagerActivity left = Screens.next(CompanyManagerActivity.class);
        pick(left, NAME);
        // Leaving without saving; the next create form must not keep the name or region picked
        // here.
        left.findViewById(R.id.companymanager_ibtn_back).performClick();
        noCompanyChoice(more, R.id.dialog_choice_btn_first);
        CompanyManagerActivity create = Screens.next(CompanyManagerActivity.class);
        create.nameEdit.setText(NAME);
        create.streetEdit.setText("江南大道1号");
        // A name and street without a region are refused with a toast, and the screen stays open
        // for fillAndSave.
        create.saveButton.performClick();
        assertEquals("请选择企业所在地！", ShadowToast.getTextOfLatestToast());
        fillAndSave(create, NAME);
        waitForToast("设置成功");
        assertTrue(create.isFinishing());

        more.findViewById(R.id.more_layout_businessmanager).performClick();
        CompanyManagerActivity edit = Screens.next(CompanyManagerActivity.class);
        Screens.waitFor(() -> NAME.equals(edit.nameEdit.getText().toString()));
        // Once the company exists its name field is locked; only the other fields are editable.
        assertFalse(edit.nameEdit.isEnabled());
        assertEquals("信息技术", edit.industryEdit.getText().toString());
        assertEquals("东川省-临江市-江南区", edit.regionEdit.getText().toString());
        assertEquals(View.VISIBLE, edit.saveButton.getVisibility());
        edit.streetEdit.setText("江南大道2号");
        // Clearing toasts makes waitForToast wait for a new "设置成功" rather than match the one from
        // creating.
        ShadowToast.reset();
        edit.saveButton.performClick();
        waitForToast("设置成功");

        more.findViewById(R.id.more_layout_businessmanager).performClick();
        CompanyManagerActivity again = Screens.next(CompanyManagerActivity.class);
        // A fresh manager shows the edited street, so the edit reached the server.
        Screens.waitFor(() -> "江南大道2号".equals(again.streetEdit.getText().toString()));
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        backend.StubServer.addCompany(OTHER, NAME);
        MoreActivity more = more(logIn(MOBILE, "张三"));
        noCompanyChoice(more, R.id.dialog_choice_btn_first);
        CompanyManagerActivity create = Screens.next(CompanyManagerActivity.class);
        fillAndSave(create, NAME);
        waitForToast("该企业名称已存在");
        // On refusal the form stays open with its input.
        assertFalse(create.isFinishing());
    }

    @Test
    public void regionIsTheProvinceOfTheClickedCity() throws Exception {
        CompanyRegionActivity region = Robolectric.buildActivity(CompanyRegionActivity.class).setup().get();
        Screens.waitFor(() -> region.provinceAdapter != null);
        region.expandableListView.performItemClick(null, 0, 0);
        // Between expanding and choosing, another group position is clicked. The result must still
        // name the province that owns the city finally clicked, 11 for city 1101.
        region.expandableListView.performItemClick(null, 3, 0);
        region.expandableListView.performItemClick(null, 1, 0);
        Screens.waitFor(() -> region.areaAdapter != null);
        region.listView.performItemClick(null, 0, 0);
        Intent result = shadowOf(region).getResultIntent();
        // The result carries parallel arrays, province to area, of ids under "id" and names under
        // "name".
        assertArrayEquals(new int[] {11, 1101, 110101}, result.getIntArrayExtra("id"));
        assertArrayEquals(new String[] {"东川省", "青原市", "城东区"}, result.getStringArrayExtra("name"));
    }

    @Test
    public void industryChipUnselectsAndSaveReturnsTheRest() throws Exception {
        // The preselection comes in as comma-separated ids and names, which become chips.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyIndustryActivity.class)
                .putExtra("id", "2,3").putExtra("name", "制造业,信息技术");
        CompanyIndustryActivity industry = Robolectric.buildActivity(CompanyIndustryActivity.class, intent).setup().get();
        Screens.waitFor(() -> industry.adapter != null);
        assertEquals("2", industry.countView.getText().toString());
        // The first chip is child 1 of the container, as the assertion on its text shows.
        View chip = industry.containerLayout.getChildAt(1);
        assertEquals("制造业", ((TextView) chip).getText().toString());
        // Clicking a chip unselects that industry, so the count drops from 2 to 1.
        chip.performClick();
        assertEquals("1", industry.countView.getText().toString());
        industry.findViewById(R.id.companyindustry_btn_save).performClick();
        // The saved result holds only the industries still selected, as a string array.
        assertArrayEquals(new String[] {"3"}, shadowOf(industry).getResultIntent().getStringArrayExtra("id"));
    }

    @Test
    public void membersListOpensMemberInfo() throws Exception {
        // MOBILE owns the company, so the row opens the manager rather than the choice dialog.
        backend.StubServer.addCompany(MOBILE, NAME);
        MoreActivity more = more(logIn(MOBILE, "张三"));
        more.findViewById(R.id.more_layout_businessmanager).performClick();
        CompanyManagerActivity manager = Screens.next(CompanyManagerActivity.class);
        Screens.waitFor(() -> NAME.equals(manager.nameEdit.getText().toString()));
        manager.findViewById(R.id.companymanager_btn_member).performClick();
        CompanyMemberActivity members = Screens.next(CompanyMemberActivity.class);
        ListView list = members.findViewById(R.id.companymember_lv_display);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row).getText().toString());
        row.performClick();
        CompanyMemberInfoActivity info = Screens.next(CompanyMemberInfoActivity.class);
        Screens.waitFor(() -> "张三".equals(info.nameView.getText().toString()));
        assertEquals(MOBILE, info.mobileView.getText().toString());
        // The member screen loads the member's details from the server, including gender.
        assertEquals("男", info.genderView.getText().toString());
    }

    @Test
    public void joinSearchPagesAndApplies() throws Exception {
        // Twenty-one matching companies: the test waits for at least 20, then needs one scroll to
        // get the 21st, so the search pages.
        for (int i = 1; i <= 21; i++) {
            backend.StubServer.addCompany(OTHER, String.format("青原%02d号企业", i));
        }
        MoreActivity more = more(logIn(MOBILE, "张三"));
        noCompanyChoice(more, R.id.dialog_choice_btn_second);
        JoinCompanyActivity join = Screens.next(JoinCompanyActivity.class);
        join.findViewById(R.id.joincompany_ibtn_search).performClick();
        // Searching with an empty keyword is refused with a toast before any request.
        assertEquals("输入企业名称！", ShadowToast.getTextOfLatestToast());

        join.keywordEdit.setText("青原");
        join.findViewById(R.id.joincompany_ibtn_search).performClick();
        Screens.waitFor(() -> join.companies.size() >= 20 && !join.loading);
        int shown = join.resultListView.getCount();
        // first=0, visible=shown, total=shown means the last row is on screen, which triggers
        // loading the next page.
        join.onScroll(join.resultListView, 0, shown, shown);
        Screens.waitFor(() -> join.companies.size() == 21 && !join.loading);
        assertEquals(2, join.page);
        assertFalse(join.hasMore);
        // After page 2, hasMore is false and the loading footer is gone, so no third page is asked
        // for.
        assertEquals(0, join.resultListView.getFooterViewsCount());

        // Row 20 is the 21st company, the one that came from page 2.
        View row = join.adapter.getView(20, null, join.resultListView);
        row.performClick();
        waitForToast("提交申请成功，请等待审核");
        ShadowToast.reset();
        // A second tap on the same company is answered with "already applied" rather than a new
        // application.
        row.performClick();
        waitForToast("您已提交过申请，请等待审核");
    }

    @Test
    public void voiceWordSearchesAndMemberIsToldSo() throws Exception {
        backend.StubServer.addCompany(OTHER, NAME);
        // OTHER owns the company, so the search finds it and joining reports that this user is
        // already a member.
        logIn(OTHER, "李四");
        JoinCompanyActivity join = Robolectric.buildActivity(JoinCompanyActivity.class).setup().get();
        join.findViewById(R.id.joincompany_ibtn_voice).performClick();
        // The voice button starts speech recognition for a result. That intent is answered by hand
        // just below.
        Intent voice = shadowOf(join).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // Two recognized words are offered in a selection dialog. Picking one fills the keyword
        // and runs the search.
        shadowOf(join).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("青原科技", "清远"))));
        ListView words = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_lv_display);
        words.performItemClick(null, 0, 0);
        assertEquals("青原科技", join.keywordEdit.getText().toString());
        Screens.waitFor(() -> join.companies.size() == 1 && !join.loading);

        join.adapter.getView(0, null, join.resultListView).performClick();
        waitForToast("您已是" + NAME + "的成员");
    }
}
