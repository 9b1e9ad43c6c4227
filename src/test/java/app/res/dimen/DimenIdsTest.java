/*
 * Checks by reflection that the static int constants of DimenIds, sorted by field name, rise
 * strictly and all fall within one fixed closed range.
 */
package app.res.dimen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class DimenIdsTest {

    @Test
    public void valuesRiseWithTheNamesWithinTheBounds() throws Exception {
        List<Field> fields = new ArrayList<>();
        for (Field field : DimenIds.class.getDeclaredFields()) {
            // Only static int fields count; any other member is ignored.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        // Requiring more than 300 fields stops an empty or nearly empty class from passing
        // trivially.
        assertTrue(fields.size() > 300);
        // Starting one below the lower bound makes the first value's check "value > previous"
        // equal to "value >= lower bound".
        int previous = 2131165844 - 1;
        for (Field field : fields) {
            int value = field.getInt(null);
            assertTrue(field.getName() + " = " + value, value > previous && value <= 2131166334);
            previous = value;
        }
    }
}
