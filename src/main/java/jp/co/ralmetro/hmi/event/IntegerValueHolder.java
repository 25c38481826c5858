/*
 * Holds one Integer, starting at -1, and reads and writes it under the holder's own monitor.
 */
package jp.co.ralmetro.hmi.event;

public class IntegerValueHolder
{
    private Integer value = -1;

    public Integer getValue()
    {
        synchronized (this)
        {
            return value;
        }
    }

    public void setValue(Integer value)
    {
        synchronized (this)
        {
            this.value = value;
        }
    }
}
