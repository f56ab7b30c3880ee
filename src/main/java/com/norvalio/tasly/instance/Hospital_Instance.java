/*
 * Supplies a fixed list of Model_Hospital entries, built from names written in the source, through
 * a singleton. modelToCache and cacheToModel both return null.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_Hospital;
import com.norvalio.tasly.model.response.Model_Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Hospital_Instance {

    public static Hospital_Instance getInstance() {
        return Hospital_Instance.SingletonHolder.INSTANCE;
    }

    /**
     * Returns null without reading or writing anything, though it declares JSONException.
     */
    public Model_Response modelToCache() throws JSONException {

        return null;
    }

    public List<Model_Hospital> cacheToModel() throws JSONException {
        return null;
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls.
     */
    public List<Model_Hospital> downInfo() {
        List<Model_Hospital> list = new ArrayList<Model_Hospital>();
        // The trailing comma after the last name adds no element.
        String[] hospital = { "（北院）天津中医药大学第一附属医院",
                "（北院）天津中医药大学第一附属医院国医堂", "（南院）天津市中医药大学第一附属医院门诊",
                "（南院）天津市中医药大学第一附属医院国医堂",
                "天津市第一中心医院",
                "天津医科大学代谢病医院",
                "天津市环湖医院",
                "天津市天津医院",
                "天津市天津医院（原天和医院）",
                "天津中医药研究院附属医院",
                "天津中医药大学第二附属医院",
                "天津医科大学第二医院",
                "武警后勤学院附属医院",
                "天津中西医结合医院（天津市南开医院）",
                "天津市人民医院", "天津市第四中心医院","天津市第三中心医院","天津市第三医院","天津市第四医院","天津医科大学眼科医院",
                "天津市海河医院","天津市第五中心医院","天津中医药大学附属保康医院","天津市北辰医院","中国人民解放军第四六四医院","中国人民解放军第二五四医院",
                "天津市泰达医院","天津市泰达国际心血管病医院","天津市武清区人民医院","天津市塘沽区中医医院","天津市第二人民医院","天津医科大学总医院",
                "武清中医院","天津市宝坻区人民医院","天津市公安局安康医院","天津市和平区中医医院","天津市西青医院","天津市红桥医院","北辰区瑞景街社区卫生服务中心",
                "天津市胸科医院",};
        // Entries keep the array's order, and only the name is set on each Model_Hospital.
        for (int i = 0; i < hospital.length; i++) {
            Model_Hospital model = new Model_Hospital();
            model.setName(hospital[i]);
            list.add(model);
        }
        return list;
    }

    /**
     * Holder idiom: INSTANCE is created once, on first use of getInstance.
     */
    private static class SingletonHolder {
        static final Hospital_Instance INSTANCE = new Hospital_Instance();

    }

}
