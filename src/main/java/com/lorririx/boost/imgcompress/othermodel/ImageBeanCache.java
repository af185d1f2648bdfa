/*
 * Process-wide in-memory store that hands one ImageBean, or one ImageBean array, from one screen
 * to another by string key. The holder class creates the single instance on the first getInstance
 * call.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存类,用单例模式
 */
public class ImageBeanCache {

    public static class SingletonHolder {
        public static final ImageBeanCache INSTANCE = new ImageBeanCache();
    }

    public static ImageBeanCache getInstance() {
        return ImageBeanCache.SingletonHolder.INSTANCE;
    }

    /**
     * Empties both maps, dropping the references to the stored beans.
     */
    public void clear(){
        arrayCache.clear();
        beanCache.clear();
    }
    public Map<String, Bean.ImageBean[]> arrayCache=new HashMap<>();//一个类型一个key;
    public Map<String, Bean.ImageBean> beanCache=new HashMap<>();//一个类型一个key;

    public void putBean(String key,Bean.ImageBean beans){
        // Clearing first keeps at most one entry: after putBean("a", x) then putBean("b", y),
        // getBean("a") returns null.
        beanCache.clear();
        beanCache.put(key,beans);
    }
    public void putBeans(String key,Bean.ImageBean[] beans){
        // The array map works the same way, so a second putBeans under another key makes the first
        // key return null.
        arrayCache.clear();//放入新数据后就应该把上一个清除
        arrayCache.put(key,beans);

    }
    public Bean.ImageBean getBean(String key){
        return beanCache.get(key);
    }
    public Bean.ImageBean[] getBeans(String key){
        return arrayCache.get(key);
    }
}
