package com.jalriza.quting.utils;

import androidx.collection.ArrayMap;

import java.util.Map;
import java.util.Set;

/**
 * A process-wide map from integer keys to Model instances, used to hand objects through a Parcel.
 */
public class ModelStorage {

    public static ModelStorage getInstance() {
        return SingletonHolder.instance;
    }

    private Map<Integer, Model> map = new ArrayMap<>();

    public int putModel(Model model) {

        int index = 0;

        // containsValue matches by equals, but the loop below matches by identity. An equal but
        // distinct object can fall through and return 0.
        if (map.containsValue(model)) {

            Set<Map.Entry<Integer, Model>> entries = map.entrySet();
            for (Map.Entry<Integer, Model> entry : entries) {

                if (entry.getValue() == model) {

                    index = entry.getKey();
                    break;
                }
            }
        } else {

            // New keys are the current size, for example 0, 1, 2 for three puts. After removals a
            // new key moves past any key that is still present, so no entry is overwritten.
            index = map.size();
            while (map.containsKey(index)) {
                index++;
            }
            map.put(index, model);
        }

        return index;
    }

    public Model getModel(int index) {

        // Returns null when the map is empty or the key is absent. Otherwise the entry is removed
        // as it is returned.
        if (map.size() == 0) {
            return null;
        }
        return map.remove(index);
    }

    private static class SingletonHolder {
        private static final ModelStorage instance = new ModelStorage();
    }
}
