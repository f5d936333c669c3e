/*
 * Holds one company's details and member list. The fields are filled from a JSON object by
 * toObject or copied from another instance by copy. toObject, copy and isEmpty all cover the same
 * fields and leave id out. Members are CompanyMember objects, each parsed by
 * CompanyMember.toObject. getMembers exposes the list directly, and setMembers replaces it.
 */
package com.elsavo.android.entity;

import com.elsavo.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司实体
 * 
 */
public class Company {

	// 公司ID (set on the companies found by name, which the user may apply to join)
	private int id;
	// 公司名称
	private String name;
	// 企业所在城市
	private int cityId;
	// 企业所在区域列表
	private String regionPath;
	// 企业所在区域最后一级id
	private String region;
	// 企业街道，门牌号码
	private String street;
	/** 企业行业分类标识 */
	private String industryId;
	/** 企业行业分类名称 */
	private String industryName;
	// 公司创建人ID
	private int creatorId;
	// 当前用户是否有权限编辑公司
	private boolean editable;

	/**
	 * Raw list of CompanyMember objects. toObject appends to it, and copy refills it in place
	 * instead of replacing the reference.
	 */
	private List members = new ArrayList();

	/**
	 * 实体复制
	 * 
	 * @param company
	 */
	public void copy(Company company) {
		// Copies every field except id, which keeps its current value. Member objects are shared
		// by reference with the source list, not duplicated.
		this.name = company.getName();
		this.cityId = company.getCityId();
		this.regionPath = company.getRegionPath();
		this.region = company.getRegion();
		this.street = company.getStreet();
		this.industryId = company.getIndustryId();
		this.industryName = company.getIndustryName();
		this.creatorId = company.getCreatorId();
		this.editable = company.isEditable();
		// 成员列表赋值
		this.members.clear();
		this.members.addAll(company.members);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getIndustryId() {
		return industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public List getMembers() {
		return members;
	}

	public String getName() {
		return name;
	}

	public String getRegion() {
		return region;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public String getStreet() {
		return street;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * 是否为空数据对象
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// True only when every field that toObject fills is at its default and members is empty.
		// id is not checked, so a company with only an id set still counts as empty.
		return StringUtils.isEmpty(name) && cityId == 0 && StringUtils.isEmpty(regionPath)
				&& StringUtils.isEmpty(region) && StringUtils.isEmpty(street)
				&& StringUtils.isEmpty(industryId) && StringUtils.isEmpty(industryName)
				&& creatorId == 0 && !editable && members.size() == 0;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public void setMembers(List members) {
		this.members = members;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * 解析json
	 * 
	 * @param jsonObject
	 * @return
	 */
	public boolean toObject(JSONObject jsonObject) {
		boolean result = false;
		// A null object returns false and leaves every field untouched.
		if (jsonObject != null) {
			try {
				// Every key is read with strict getters, so a missing or mistyped key throws and
				// the method returns false. Fields assigned before that point keep their new
				// values.
				this.name = jsonObject.getString("name");
				this.cityId = jsonObject.getInt("city_id");
				this.regionPath = jsonObject.getString("region_path");
				this.region = jsonObject.getString("region");
				this.street = jsonObject.getString("street");
				this.industryId = jsonObject.getString("industry_id");
				this.industryName = jsonObject.getString("industry_name");
				this.creatorId = jsonObject.getInt("creator");
				this.editable = jsonObject.getBoolean("editable");
				// 解析成员列表
				JSONArray membersArray = jsonObject.getJSONArray("members");
				JSONObject jObject;
				CompanyMember member;
				for (int i = 0; i < membersArray.length(); i++) {
					jObject = membersArray.getJSONObject(i);
					member = new CompanyMember();
					member.toObject(jObject);
					this.members.add(member);
				}
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

}
