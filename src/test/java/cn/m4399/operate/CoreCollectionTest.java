/*
 * Tests JsonConverter turning JSON arrays into collections of the type a field declares, and tests
 * CollectionTypeAdapter's own checks. The fields are never assigned. convert reads only their
 * generic types by reflection, so each field names a target type.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/** K6: JSON arrays to typed collections through the converter registry. */
@RunWith(RobolectricTestRunner.class)
public class CoreCollectionTest {
    enum Color { RED, GREEN, BLUE }

    ArrayList<Integer> arrayList;
    List<String> list;
    Collection<String> collection;
    HashSet<String> hashSet;
    LinkedHashSet<String> linkedHashSet;
    TreeSet<Integer> treeSet;
    EnumSet<Color> enumSet;

    private static Object convert(String field, String json) throws Exception {
        Type type = CoreCollectionTest.class.getDeclaredField(field).getGenericType();
        return JsonConverter.convert(new JSONArray(json), type);
    }

    @Test
    public void k6_eachCollectionType() throws Exception {
        Object a = convert("arrayList", "[3,1,3]");
        assertTrue(a instanceof ArrayList);
        // Lists keep both order and duplicates.
        assertEquals(Arrays.asList(3, 1, 3), a);

        assertEquals(Arrays.asList("x", "y"), convert("list", "[\"x\",\"y\"]"));
        assertEquals(Arrays.asList("b", "a", "b"), convert("collection", "[\"b\",\"a\",\"b\"]"));

        Object h = convert("hashSet", "[\"b\",\"a\",\"b\"]");
        assertEquals(HashSet.class, h.getClass());
        // HashSet drops the duplicate; because the comparison is set against set, order is not
        // checked.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), h);

        Object l = convert("linkedHashSet", "[\"b\",\"a\",\"b\"]");
        assertEquals(LinkedHashSet.class, l.getClass());
        // LinkedHashSet keeps first-seen order: ["b","a","b"] becomes b, a.
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>((LinkedHashSet<?>) l));

        Object t = convert("treeSet", "[5,2,9,2]");
        assertEquals(TreeSet.class, t.getClass());
        // TreeSet sorts and drops duplicates: [5,2,9,2] becomes 2, 5, 9.
        assertEquals(Arrays.asList(2, 5, 9), new ArrayList<>((TreeSet<?>) t));

        Object e = convert("enumSet", "[\"BLUE\",\"RED\"]");
        // Enum names map to constants of the declared element type.
        assertEquals(EnumSet.of(Color.RED, Color.BLUE), e);
    }

    @Test
    public void k6_serializeAndRefuseOtherJson() {
        CollectionTypeAdapter adapter = new CollectionTypeAdapter();
        assertTrue(adapter.supports(TreeSet.class));
        // Serializing writes an enum as its name and leaves the other elements as they are.
        assertEquals(Arrays.asList("RED", 2), adapter.serialize(Arrays.asList(Color.RED, 2)));
        // A JSON string, given instead of an array, yields null.
        assertEquals(null, adapter.deserialize("[1]", List.class));
    }
}
