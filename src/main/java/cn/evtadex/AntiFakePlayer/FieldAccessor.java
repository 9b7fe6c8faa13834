/*
 * Declares transforming an input, storing a value into a target, and testing an input.
 */
package cn.evtadex.AntiFakePlayer;

public interface FieldAccessor
{
    Object transform(final Object input);
    
    void store(final Object target, final Object value);
    
    boolean test(final Object input);
}
