/*
 * Level tab of BookFragment. The form's texts are drawn from the application's selected* state,
 * which the pickers fill in. Province, city and area form a chain: each needs the one before it
 * chosen, and picking a new earlier one clears those below it. add gathers the chosen department
 * ids from all four maps and posts them with the chosen categories to policy/subscribe.
 */
package com.elsavo.android.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.activity.book.AreaActivity;
import com.elsavo.android.activity.book.CategoryActivity;
import com.elsavo.android.activity.book.CityActivity;
import com.elsavo.android.activity.book.DepartmentActivity;
import com.elsavo.android.activity.book.ProvinceActivity;
import com.elsavo.android.entity.BookCategory;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The level subscriptions, and a form to add one: categories, ministries, and a province, city
 * and area with their departments. Each row of the form opens its picker for a result on the
 * activity (request codes 0 category, 1 province, 2 ministries, 3 area, 4 city); the pickers keep
 * their choice in the application's selected* fields and BookActivity hands the result back to
 * the matching on*Selected method.
 */
public class LevelBookFragment extends BookFragment {

    private TextView categoryText;
    private TextView departmentText;
    private TextView provinceText;
    private TextView cityText;
    private TextView areaText;

    @Override
    int getBookType() {
        return 1;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_levelbook;
    }

    @Override
    void initViews(View root) {
        categoryText = (TextView) root.findViewById(R.id.levelbook_tv_category);
        departmentText = (TextView) root.findViewById(R.id.levelbook_tv_department);
        provinceText = (TextView) root.findViewById(R.id.levelbook_tv_province);
        cityText = (TextView) root.findViewById(R.id.levelbook_tv_city);
        areaText = (TextView) root.findViewById(R.id.levelbook_tv_area);
        categoryText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        root.findViewById(R.id.levelbook_btn_add).setOnClickListener(this);
        // Same call as in onAdded, made before the form is first drawn.
        application.clearCaches();
        refreshForm();
    }

    /** A name followed by how many departments are chosen under it, e.g. "山东省（2个部门）". */
    private static String describe(String name, Map departments) {
        // A null name becomes empty and an empty map adds nothing, so (null, empty map) gives "";
        // only the map's size is used.
        return (name == null ? "" : name) + (departments.isEmpty() ? "" : "（" + departments.size() + "个部门）");
    }

    private void refreshForm() {
        List names = new ArrayList();
        // Values are BookCategory objects keyed by id, so the map's iteration order decides the
        // joined order.
        for (Object o : application.selectedCategories.values()) {
            names.add(((BookCategory) o).getName());
        }
        // An empty map or one holding id 0 shows 不限; otherwise the names are joined with +, so
        // categories A and B show A+B.
        categoryText.setText("政策分类：" + (names.isEmpty() || application.selectedCategories.containsKey(0) ? "不限"
                : TextUtils.join("+", names)));
        // Ministries have no region name, so only the count shows, for example 国家部委：（3个部门）.
        departmentText.setText("国家部委：" + describe("", application.selectedDepartments));
        provinceText.setText("省份：" + describe(application.selectedProvince.getName(), application.selectedProvinceDepartments));
        cityText.setText("城市：" + describe(application.selectedCity.getName(), application.selectedCityDepartments));
        areaText.setText("区县：" + describe(application.selectedArea.getName(), application.selectedAreaDepartments));
    }

    /** EditBookActivity clears the same selection: show what is left of it. */
    @Override
    public void onResume() {
        super.onResume();
        refreshForm();
    }

    /**
     * Only redraws, because the category picker has already stored its choice in
     * selectedCategories.
     */
    public void onClassSelected() {
        refreshForm();
    }

    /** Same as onClassSelected: both names stand for the category row. */
    public void onCategorySelected() {
        onClassSelected();
    }

    /** A new province drops the city and area chosen under the old one. */
    public void onLevelSelected() {
        // Clearing both the regions and their departments means add never sends department ids
        // from a city of the old province.
        application.selectedCity.clear();
        application.selectedCityDepartments.clear();
        application.selectedArea.clear();
        application.selectedAreaDepartments.clear();
        refreshForm();
    }

    /**
     * Ministries are outside the region chain, so nothing is cleared.
     */
    public void onDepartmentSelected() {
        refreshForm();
    }

    /** A new city drops the area chosen under the old one. */
    public void onCitySelected() {
        application.selectedArea.clear();
        application.selectedAreaDepartments.clear();
        refreshForm();
    }

    /**
     * Area is last in the chain, so there is nothing below it to clear.
     */
    public void onAreaSelected() {
        refreshForm();
    }

    @Override
    void onAdded() {
        // Resets the selection so the next subscription starts from an empty form.
        application.clearCaches();
        refreshForm();
    }

    private void add() {
        // All four levels go into one id list, in the order ministries, province, city, area.
        List departmentIds = new ArrayList();
        departmentIds.addAll(application.selectedDepartments.keySet());
        departmentIds.addAll(application.selectedProvinceDepartments.keySet());
        departmentIds.addAll(application.selectedCityDepartments.keySet());
        departmentIds.addAll(application.selectedAreaDepartments.keySet());
        // At least one department of some level is required; categories alone are not enough.
        if (departmentIds.isEmpty()) {
            Toast.makeText(getActivity(), "各级订阅部门不能都为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // "0" asks for every category.
        String types = application.selectedCategories.isEmpty() || application.selectedCategories.containsKey(0) ? "0"
                : TextUtils.join(",", application.selectedCategories.keySet());
        // Ids are comma-joined, so ministries {3} and province departments {7, 9} give org_id
        // "3,7,9".
        change("policy/subscribe", true, "org_id", TextUtils.join(",", departmentIds), "type", types);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.levelbook_tv_category:
            // Every picker is started from the activity, not the fragment, so its result arrives
            // at the activity's onActivityResult with these codes.
            getActivity().startActivityForResult(new Intent(getActivity(), CategoryActivity.class), 0);
            break;
        case R.id.levelbook_tv_province:
            getActivity().startActivityForResult(new Intent(getActivity(), ProvinceActivity.class), 1);
            break;
        case R.id.levelbook_tv_department:
            getActivity().startActivityForResult(new Intent(getActivity(), DepartmentActivity.class), 2);
            break;
        case R.id.levelbook_tv_area:
            // Area needs a city, and city needs a province (id -1 = none chosen).
            if (application.selectedCity.getId() == -1) {
                Toast.makeText(getActivity(), "请选择城市", Toast.LENGTH_SHORT).show();
            } else {
                getActivity().startActivityForResult(new Intent(getActivity(), AreaActivity.class), 3);
            }
            break;
        case R.id.levelbook_tv_city:
            if (application.selectedProvince.getId() == -1) {
                Toast.makeText(getActivity(), "请选择省份", Toast.LENGTH_SHORT).show();
            } else {
                getActivity().startActivityForResult(new Intent(getActivity(), CityActivity.class), 4);
            }
            break;
        case R.id.levelbook_btn_add:
            add();
            break;
        default:
            // The list edit button and the row buttons are handled by the base class.
            super.onClick(v);
            break;
        }
    }
}
