/*
 * Loads administrative regions from the bundled address_p.json asset one level at a time and
 * caches each level. The file holds a root object whose first value is an array of top-level
 * regions, each with adcd, adnm, adnmShort and a nested datas array of children. Reading a level
 * records each child code's parent in parentByCode; a later request for that child's own children
 * walks this map to build the chain of codes to descend through. So getAreas() for a code finds it
 * only after the level containing it has been read.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.JsonReader;

import com.dalbeza.aifahuo.model.District;
import com.dalbeza.aifahuo.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class RegionRepository {

    private static RegionRepository instance;
    /**
     * Key "provinces" holds the top level; any other key is a parent code. Empty results are
     * cached as well, so a code not found is not looked up again.
     */
    private android.support.v4.util.ArrayMap<String, ArrayList<District>> areaCache = new android.support.v4.util.ArrayMap<>();
    /**
     * Child code to parent code; top-level codes map to null, which ends the chain walk.
     */
    private android.support.v4.util.ArrayMap<String, String> parentByCode = new android.support.v4.util.ArrayMap<>();

    private RegionRepository() {

    }

    public static RegionRepository getInstance() {
        if (instance == null) {
            instance = new RegionRepository();
        }
        return instance;
    }

    public ArrayList<District> getProvinces(Context context) {
        if (areaCache.get("provinces") == null) {
            areaCache.put("provinces", loadAreas(null, context));
        }
        return areaCache.get("provinces");
    }

    public String getProvinceCode(Context context, String name) {
        String code = null;
        if (name != null) {
            for (District province : getProvinces(context)) {
                // The scan does not stop at a match, so the last province with this name wins; no
                // match leaves null.
                code = name.equals(province.getAdnm()) ? province.getAdcd() : code;
            }
        }
        return code;
    }

    public String getAreaCode(Context context, String code,
                              String name) {
        if (code != null && name != null) {
            ArrayList<District> areas = getAreas(code, context);
            for (District district : areas) {
                if (district.getAdnm().equals(name)) {
                    return district.getAdcd();
                }
            }
        }
        return null;
    }

    public ArrayList<District> getAreas(String code, Context context) {
        if (areaCache.get(code) == null) {
            areaCache.put(code, loadAreas(code, context));
        }
        return areaCache.get(code);
    }

    private ArrayList<District> loadAreas(String code, Context context) {
        ArrayList<District> areas = new ArrayList<>();
        JsonReader reader = null;
        try {
            AssetManager am = context.getAssets();
            // The asset is reopened and read from the start for each level not yet cached.
            InputStream inputStream = am.open("address_p.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new JsonReader(inputStreamReader);
            reader.beginObject();
            reader.nextName();
            reader.beginArray();
            boolean found = true;
            ArrayList<String> list = buildParentChain(code);
            // Each successful seek leaves the reader inside the matched region's datas array, so
            // the next code is looked for among its children; after a miss, && skips further
            // seeks.
            for (int i = 0; i < list.size(); i++) {
                found = found && seekAreaGroup(reader, list.get(i));
            }
            if (!found) {
                return areas;
            }
            areas = readAreas(reader, code);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e.getLocalizedMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return areas;
    }

    /**
     * For a code C whose parent is P, and P a top-level code, the list is built as [C, P] and
     * reversed to [P, C], the order of descent. A null id gives an empty list, which leaves the
     * reader at the top level.
     */
    private ArrayList<String> buildParentChain(String id) {
        ArrayList<String> list = new ArrayList<>();
        if (id != null) {
            list.add(id);
            String code = id;
            while (parentByCode.get(code) != null) {
                code = parentByCode.get(code);
                list.add(code);
            }
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Returns true only with the reader positioned inside the matching object's datas array, which
     * depends on adcd coming before datas in that object. Objects that do not match are read to
     * their end, and false means the array ran out.
     */
    private boolean seekAreaGroup(JsonReader reader, String code) {
        try {
            boolean isThisArea = false;
            String name;
            while (reader.hasNext()) {
                reader.beginObject();
                while (true) {
                    name = reader.nextName();
                    if ("adcd".equals(name)) {
                        String adcd = reader.nextString();
                        if (adcd.equals(code)) {
                            isThisArea = true;
                        }
                    } else if (isThisArea && name.equals("datas")) {
                        reader.beginArray();
                        return true;
                    } else {
                        reader.skipValue();
                    }
                    if (!reader.hasNext()) {
                        reader.endObject();
                        break;
                    }
                }
                // A matching object without datas ends the search with false.
                if (isThisArea)
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private ArrayList<District> readAreas(JsonReader reader, String code) {
        ArrayList<District> areas = new ArrayList<>();
        try {
            while (reader.hasNext()) {
                reader.beginObject();
                District district = new District();
                areas.add(district);
                String name;
                outer:
                while (reader.hasNext()) {
                    name = reader.nextName();
                    switch (name) {
                        case "adcd":
                            district.setAdcd(reader.nextString());
                            // This parent link is what later lets getAreas() reach this district's
                            // children.
                            parentByCode.put(district.getAdcd(), code);
                            break;
                        case "adnm":
                            district.setAdnm(reader.nextString());
                            break;
                        case "adnmShort":
                            district.setAdnmShort(reader.nextString());
                            break;
                        // Children are skipped and the object is closed at once, so fields after
                        // datas are not read.
                        case "datas":
                            reader.skipValue();
                            reader.endObject();
                            break outer;
                        default:
                            reader.skipValue();
                            break;
                    }
                    if (!reader.hasNext()) {
                        reader.endObject();
                        break;
                    }
                }
                Logger.debug(district.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return areas;
    }
}
