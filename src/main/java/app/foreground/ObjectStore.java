/*
 * Keeps objects in one shared in-memory map keyed by string tag. getInstance creates the store
 * lazily with double-checked locking, and put files an object under a tag.
 */
package app.foreground;

import java.util.HashMap;
import java.util.Map;

/**
 * 在内存中临时保存对象，取出时即移除。
 */
public class ObjectStore {

  public static volatile ObjectStore instance;
  public Map<String, Object> entries;


  public static ObjectStore getInstance() {
    if (instance == null) {
      synchronized (ObjectStore.class) {
        if (instance == null) {
          instance = new ObjectStore();
        }
      }
    }
    return instance;
  }

  {
    entries = new HashMap<>();
  }

  public void put(String tag, Object obj) {
    entries.put(tag, obj);
  }

  /**
   * Hands out an entry once: it returns the value and removes it, so a second take gets null.
   */
  public Object take(String tag) {
    if (tag == null) {
      return null;
    }
    Object value = entries.get(tag);
    entries.remove(tag);
    return value;
  }

}
