/*
 * Takes over BungeeCord's upstream handling for one client so that plugin-message and keep-alive
 * packets are first published as a PacketEvent2 with direction UPSTREAM. If a listener cancels
 * that event, the packet is dropped. Otherwise it goes on to UpstreamBridge's normal handling. The
 * connection is stored at construction so each event can carry the sending player.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.UpstreamBridge;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;

public final class PacketBridge extends UpstreamBridge
{
  private Runnable task = () -> {
    // Nothing to do here
  };



  private UserConnection userConnection;

  @Override
  public void handle(PluginMessage pluginMessage) throws Exception
  {
    if (fireCancellable(pluginMessage, false)) {
      return;
    }
    super.handle(pluginMessage);
  }

  public Runnable GetRunnable()
  {
    return this.task;
  }


  @Override
  public void handle(KeepAlive ping)
    throws Exception
  {
    if (fireCancellable(ping, false)) {
      return;
    }
    super.handle(ping);
  }


  public PacketBridge(ProxyServer bungee, UserConnection con)
  {
    super(bungee, con);
    this.userConnection = con;
  }

  /**
   * Looks the player up by the connection's UUID on every packet; wrapped is passed through as
   * given, and both handlers pass false.
   */
  private boolean fireCancellable(DefinedPacket packetWrapper, boolean wrapped) {
    ProxiedPlayer player = ProxyServer.getInstance().getPlayer(this.userConnection.getUniqueId());
    PacketEvent2 event = ProxyServer.getInstance().getPluginManager().callEvent(new PacketEvent2(packetWrapper, player, PacketDirection.UPSTREAM, wrapped));
    return event.isCancelled();
  }
}
