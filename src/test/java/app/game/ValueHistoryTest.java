package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueHistoryTest {

    @Test
    public void paymentsAndScriptWritesKeepTheTotal() {
        ValueHistory gold = new ValueHistory(100);
        // a payment, as GameActions and Skill.upgrade make it
        gold.addValue(-30);
        assertEquals(70, gold.get());
        // a script write of a resource goes through update and lands on the value written
        gold.update(250);
        assertEquals(250, gold.get());
    }
}
