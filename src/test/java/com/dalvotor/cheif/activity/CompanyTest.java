/*
 * Drives the company flows from a signed-in user's home screen: creating a company in
 * CompanyManagerActivity, editing it, listing its members, searching for and applying to a
 * company, and the form's refusals. choose opens the create-or-join dialog, manager waits until
 * the form has loaded, and area and industries fill the two picker screens and pass their results
 * back to the form. otherCompany sets up a second account and creates TAKEN through raw backend
 * requests, so search and duplicate-name checks have a match. StaticInfo is static state that both
 * the helpers and the app touch: choose sets its first-add flag, and the first test reads the
 * CompanyId that a save leaves there.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalvotor.cheif.models.StaticInfo;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CompanyTest {

    /**
     * OTHER is the second account's number and TAKEN the name of the company it creates; the
     * search words used later, such as "科技" and "青原", are substrings of TAKEN.
     */
    private static final String OTHER = "13800000002", TAKEN = "青原科技有限公司";

    @Before
    public void setUp() throws Exception {
        // Older.login takes the screen that Older.start returns, so start must run after reset and
        // account and before login.
        Older.reset();
        Older.account();
        Older.login(Older.start());
    }

    /** Home after the first profile save offers to create or join a company; taps one of the two. */
    private static void choose(int button) {
        // Set before HomeActivity is built, so Home behaves as it does after a first profile save
        // and the latest dialog is the one holding both buttons.
        StaticInfo.isFristAddCompany = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** A company made by another user through the same paths. */
    private static void otherCompany() throws Exception {
        backend.StubServer.addAccount(OTHER, Older.PASSWD);
        // Logs in OTHER with the same password as the main account to get the token that the
        // create request needs.
        String token = new JSONObject(Older.get("user/login?user=" + OTHER + "&passwd=" + Older.PASSWD + "&imei=x"))
                .getString("token");
        // The name is UTF-8 URL-encoded because it is Chinese; city_id 110101 matches what the
        // area picker's first entries give, as the first test asserts after its edit.
        Older.get("loginuser/create_company?token=" + token + "&imei=x&name=" + URLEncoder.encode(TAKEN, "UTF-8")
                + "&industry_id=3&city_id=110101&street=1");
    }

    private static CompanyManagerActivity manager() throws Exception {
        CompanyManagerActivity manager = Screens.next(CompanyManagerActivity.class);
        // The form's fields are touched only after its progress bar is hidden, so a late load
        // cannot meet half-typed input.
        Screens.waitFor(() -> !Older.shown(manager.findViewById(R.id.company_pbar)));
        return manager;
    }

    /** Province, city and area through SelectCityActivity. */
    private static void area(CompanyManagerActivity manager) throws Exception {
        manager.findViewById(R.id.company_set_area).performClick();
        SelectCityActivity city = Screens.next(SelectCityActivity.class);
        ExpandableListView provinces = city.findViewById(R.id.provincecity_ex_listview);
        ExpandableListAdapter adapter = provinces.getExpandableListAdapter();
        // Waiting for exactly three provinces, and later two areas, also checks that each list has
        // fully loaded before a row is tapped.
        Screens.waitFor(() -> adapter.getGroupCount() == 3);
        // Expands the first province; its first city is then tapped, which loads that city's areas
        // into the flat list.
        provinces.performItemClick(adapter.getGroupView(0, false, null, provinces), 0, 0);
        adapter.getChildView(0, 0, false, null, provinces).findViewById(R.id.city_child_layout).performClick();
        ListView areas = city.findViewById(R.id.provincecity_listview);
        Screens.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
        areas.getAdapter().getView(0, null, areas).findViewById(R.id.area_layout).performClick();
        // Picking the first province, city and area gives the form text "东川省-青原市-城东区".
        Older.result(manager, city);
    }

    /** Industries through SelectIndustActivity: taps the given rows, confirms. */
    private static void industries(CompanyManagerActivity manager, int... rows) throws Exception {
        manager.findViewById(R.id.company_set_industry).performClick();
        SelectIndustActivity indust = Screens.next(SelectIndustActivity.class);
        for (int row : rows) {
            // Row indices map to industry ids one higher: rows 1 and 2 are saved as industry_id
            // "2,3".
            Older.tap(indust.findViewById(R.id.createJobTakerListView), row);
        }
        indust.findViewById(R.id.btn_ok).performClick();
        Older.result(manager, indust);
    }

    @Test
    public void companyIsCreatedEditedAndListsItsMembers() throws Exception {
        // Other companies first, so that this one gets an id ending in 0 (a register takes two ids).
        for (int next = backend.StubServer.addAccount(OTHER, Older.PASSWD) + 2; next % 10 != 0; next++) {
            // A register takes two ids, so ids are counted from addAccount's return plus 2; if it
            // returned 13, companies are added while next runs from 15 to 19 and the loop stops at
            // 20, giving this company an id ending in 0.
            backend.StubServer.addCompany(OTHER, "空壳" + next);
        }
        choose(R.id.company_dialog_creat);
        CompanyManagerActivity manager = manager();
        ((EditText) manager.findViewById(R.id.company_set_name)).setText("临江新材料有限公司");
        ((EditText) manager.findViewById(R.id.company_set_address)).setText("江北路1号");
        area(manager);
        assertEquals("东川省-青原市-城东区", Older.text(manager, R.id.company_set_area));
        industries(manager, 1, 2);
        assertEquals("制造业,信息技术", Older.text(manager, R.id.company_set_industry));
        manager.findViewById(R.id.company_info_save).performClick();
        Screens.waitFor(manager::isFinishing);
        assertTrue(Older.toasted("设置成功"));
        // The trailing 0 comes from the padding loop above, and the check against "0" shows the id
        // was assigned rather than left at a default.
        assertTrue(StaticInfo.CompanyId.endsWith("0") && !StaticInfo.CompanyId.equals("0"));
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.home_more).performClick();
        Screens.next(com.elsavo.android.activity.MoreActivity.class).findViewById(R.id.more_layout_businessmanager).performClick();
        // This is the other package's CompanyManagerActivity, a different class from the form; it
        // must come to show the saved name.
        Activity joined = Screens.next(com.elsavo.android.activity.company.CompanyManagerActivity.class);
        Screens.waitFor(() -> "临江新材料有限公司".equals(Older.text(joined, R.id.companymanager_et_name)));

        Robolectric.buildActivity(PersonSetActivity.class).setup().get().findViewById(R.id.personal_set_company).performClick();
        // Once a company exists, the create button reopens the same form in edit mode: name filled
        // in and disabled, area kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.company_dialog_creat).performClick();
        CompanyManagerActivity edit = manager();
        assertEquals("临江新材料有限公司", Older.text(edit, R.id.company_set_name));
        assertFalse(edit.findViewById(R.id.company_set_name).isEnabled());
        assertEquals("东川省-青原市-城东区", Older.text(edit, R.id.company_set_area));
        ((EditText) edit.findViewById(R.id.company_set_address)).setText("江南路2号");
        edit.findViewById(R.id.company_info_save).performClick();
        Screens.waitFor(edit::isFinishing);
        // Reads the company straight from the backend, using the session token stored in
        // preferences, to prove the edit reached the server.
        JSONObject company = new JSONObject(Older.get("loginuser/company?company_id=" + StaticInfo.CompanyId
                + "&imei=&token=" + com.dalvotor.cheif.utils.Tools.getPre(Older.app(), "SessionId")));
        assertEquals("江南路2号", company.getString("street"));
        // Only the street was changed, so the industries and city from the first save must still
        // be there.
        assertEquals("2,3", company.getString("industry_id"));
        assertEquals(110101, company.getInt("city_id"));

        edit.findViewById(R.id.company_group).performClick();
        Activity members = Screens.next(Activity_Group_list.class);
        ListView list = members.findViewById(R.id.lv_users_content);
        // The creator is the only member, listed under Older.NAME.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Older.NAME, list.getAdapter().getItem(0));

        Robolectric.buildActivity(PersonSetActivity.class).setup().get().findViewById(R.id.personal_set_company).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.company_dialog_add).performClick();
        AddCompanyActivity add = Screens.next(AddCompanyActivity.class);
        Older.focus(add, R.id.company_search_keywords).setText("新材料");
        add.findViewById(R.id.ibtn_search_go).performClick();
        ListView found = add.findViewById(R.id.search_company_listview);
        // The adapter count includes footer views, so they are subtracted to count real results.
        Screens.waitFor(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.add_company).performClick();
        // Applying to one's own company is refused with this toast.
        Screens.waitFor(() -> Older.toasted("您已加入过该公司！"));
    }

    @Test
    public void companyFormRefusesMissingFieldsAndATakenName() throws Exception {
        otherCompany();
        choose(R.id.company_dialog_creat);
        CompanyManagerActivity manager = manager();
        manager.findViewById(R.id.company_info_save).performClick();
        // Each save with one field missing yields the next toast, which shows the checks run in
        // the order name, area, street, industry and stop at the first gap.
        assertEquals("请填写企业法人全称！", Older.toast());
        EditText name = manager.findViewById(R.id.company_set_name);
        name.setText(TAKEN);
        manager.findViewById(R.id.company_info_save).performClick();
        assertEquals("请选择企业所在地！", Older.toast());
        area(manager);
        manager.findViewById(R.id.company_info_save).performClick();
        assertEquals("请填写街道地址！", Older.toast());
        ((EditText) manager.findViewById(R.id.company_set_address)).setText("江北路1号");
        manager.findViewById(R.id.company_info_save).performClick();
        assertEquals("请填写企业所属行业！", Older.toast());
        industries(manager, 0, 1, 2, 3, 4, 5);
        // Six rows are tapped but only five industries are kept.
        assertEquals(5, Older.text(manager, R.id.company_set_industry).split(",").length);
        manager.findViewById(R.id.company_info_save).performClick();
        // After the name check fails, the form clears the name field; the wait on that empty field
        // keeps the toast check from running too early.
        Screens.waitFor(() -> name.getText().length() == 0);
        assertEquals("抱歉，您输入的企业名称已存在，请重新输入或者加入该企业!", Older.toast());
    }

    @Test
    public void companyIsFoundTypedOrSpokenAndAppliedToOnce() throws Exception {
        otherCompany();
        choose(R.id.company_dialog_add);
        AddCompanyActivity add = Screens.next(AddCompanyActivity.class);
        Older.focus(add, R.id.company_search_keywords).setText("科技");
        add.findViewById(R.id.ibtn_search_go).performClick();
        ListView list = add.findViewById(R.id.search_company_listview);
        // "科技" matches only TAKEN, so one row is expected once footers are left out.
        Screens.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(TAKEN, ((android.widget.TextView) row.findViewById(R.id.company_name)).getText().toString());
        row.findViewById(R.id.add_company).performClick();
        Screens.waitFor(() -> Older.toasted("提交申请成功，请等待审核！"));
        // A second apply to the same company is refused rather than sent again.
        row.findViewById(R.id.add_company).performClick();
        Screens.waitFor(() -> Older.toasted("已提交过申请！"));

        Older.focus(add, R.id.company_search_keywords).setText("");
        add.findViewById(R.id.ibtn_search_keywords).performClick();
        // Robolectric records the speech-recognition request instead of running it, and
        // receiveResult then hands back two candidate phrases.
        Intent speech = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(add).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("青原", "清源"))));
        GlobalListDialog voice = Screens.next(GlobalListDialog.class);
        Older.tap(voice.findViewById(R.id.dialog_filter_listview), 0);
        // Picking the first phrase in GlobalListDialog puts it in the keyword field and searches
        // again, which again finds TAKEN.
        Older.result(add, voice);
        assertEquals("青原", Older.text(add, R.id.company_search_keywords));
        Screens.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);

        choose(R.id.company_dialog_creat);
        CompanyManagerActivity manager = manager();
        ((EditText) manager.findViewById(R.id.company_set_name)).setText("临江新材料有限公司");
        ((EditText) manager.findViewById(R.id.company_set_address)).setText("江北路1号");
        area(manager);
        industries(manager, 1);
        manager.findViewById(R.id.company_info_save).performClick();
        Screens.waitFor(manager::isFinishing);
        // A user who has already applied to a company cannot create one; the form still finishes,
        // with this toast.
        assertEquals("抱歉，您已申请加入过企业，因此不能创建企业!", Older.toast());
    }
}
