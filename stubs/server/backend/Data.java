/*
 * Part of the backend stand-in (see StubServer): the fixed content read from stubs/server/data.json
 * (regions, departments, policies, FAQ, jobs, industries, topics, experts, institutions, version).
 * It is not the real service's data.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fixed content of the backend stand-in, read from stubs/server/data.json (or the file named by
 * the system property stub.data): regions, departments, policies and the smaller lists. Policy
 * dates are stored as day offsets from today, so every list always has today's items.
 */
class Data {

    /** Region levels, the same numbers as a policy's level. */
    static final int NATIONAL = 1, PROVINCE = 2, CITY = 3, AREA = 4;

    static class Region {
        int id, level;
        String name;
        Region parent;
        List<Region> children = new ArrayList<>();
        List<Org> orgs = new ArrayList<>();
    }

    static class Org {
        int id;
        String name;
        Region region;
    }

    static class Pol {
        int id, type, day, top, industry, views;
        String title, content;
        /** A document the policy is published as (e.g. "notice.pdf"), or "" for a web page. */
        String file;
        Org org;

        LocalDate date() {
            return LocalDate.now().minusDays(day);
        }
    }

    final JSONObject json;
    final Map<Integer, Region> regions = new LinkedHashMap<>();
    final Map<Integer, Org> orgs = new LinkedHashMap<>();
    final Map<Integer, Pol> policies = new LinkedHashMap<>();

    Data() throws IOException, JSONException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Region nation = region(1, "部委", NATIONAL, null);
        JSONArray pro = json.getJSONArray("regions");
        for (int i = 0; i < pro.length(); i++) {
            JSONObject p = pro.getJSONObject(i);
            Region province = region(p.getInt("id"), p.getString("name"), PROVINCE, null);
            JSONArray cities = p.getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.getJSONObject(j);
                Region city = region(c.getInt("id"), c.getString("name"), CITY, province);
                JSONArray areas = c.getJSONArray("areas");
                for (int k = 0; k < areas.length(); k++) {
                    region(areas.getJSONObject(k).getInt("id"), areas.getJSONObject(k).getString("name"), AREA, city);
                }
            }
        }
        JSONObject o = json.getJSONObject("orgs");
        for (Region r : regions.values()) {
            JSONArray list = o.optJSONArray(String.valueOf(r.id));
            for (int i = 0; list != null && i < list.length(); i++) {
                Org org = new Org();
                org.id = list.getJSONObject(i).getInt("id");
                org.name = list.getJSONObject(i).getString("name");
                org.region = r;
                r.orgs.add(org);
                orgs.put(org.id, org);
            }
        }
        JSONArray pol = json.getJSONArray("policies");
        for (int i = 0; i < pol.length(); i++) {
            JSONObject j = pol.getJSONObject(i);
            Pol p = new Pol();
            p.id = j.getInt("id");
            p.title = j.getString("title");
            p.type = j.getInt("type");
            p.org = orgs.get(j.getInt("org"));
            p.day = j.getInt("day");
            p.top = j.getInt("top");
            p.industry = j.getInt("industry");
            p.content = j.getString("content");
            p.file = j.optString("file");
            policies.put(p.id, p);
        }
    }

    private Region region(int id, String name, int level, Region parent) {
        Region r = new Region();
        r.id = id;
        r.name = name;
        r.level = level;
        r.parent = parent;
        if (parent != null) {
            parent.children.add(r);
        }
        regions.put(id, r);
        return r;
    }

    /** The region and its ancestors, top first (province, city, area). */
    static List<Region> path(Region r) {
        List<Region> path = new ArrayList<>();
        for (; r != null && r.level != NATIONAL; r = r.parent) {
            path.add(0, r);
        }
        return path;
    }

    /** An element of the array named key whose "id" is id, or null. */
    JSONObject find(String key, int id) throws JSONException {
        JSONArray a = json.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("id") == id) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** The name of a job (second level of info/jobs), or "". */
    String jobName(int id) throws JSONException {
        JSONArray jobs = json.getJSONArray("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            JSONArray son = jobs.getJSONObject(i).getJSONArray("son");
            for (int j = 0; j < son.length(); j++) {
                if (son.getJSONObject(j).getInt("id") == id) {
                    return son.getJSONObject(j).getString("name");
                }
            }
        }
        return "";
    }

    int points(String unit) throws JSONException {
        return json.getJSONObject("points").getInt(unit);
    }
}
