package cn.evtadex.AntiFakePlayer;

public interface PacketTransformer
{
    Object transform(final Object input);
    
    void store(final Object key, final Object value);
    
    boolean test(final Object input);
}
