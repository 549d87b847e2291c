/*
 * Sends one heartbeat packet when the client is connected and its handler supplies one, then
 * sleeps out the rest of the configured interval.
 */
package com.elmelia.tm.tcp;

/**
 * 发送心跳的线程
 * 
 */
final class HeartbeatTask implements Runnable
{
    final TcpClient client;

    HeartbeatTask(TcpClient client)
    {
        this.client = client;
    }

    @Override
    public final void run()
    {
        client.lastHeartbeatTime = System.currentTimeMillis();

        // 心跳时期检查当前状态
        if (client.connected && client.handler != null)
        {
            byte[] packet = client.handler.getHeartbeat();
            if (packet != null)
            {
                client.send(packet);
            }
        }

        // 等待到下一次心跳间隔
        try
        {
            // Subtracts the time spent sending, so with the default 118 s interval and a 50 ms
            // send the sleep is 117950 ms.
            Thread.sleep(client.config.heartbeatInterval * 1000 - (System.currentTimeMillis() - client.lastHeartbeatTime));
        }
        catch (InterruptedException e)
        {
            // ignore
        }
    }
}
