/*
 * Runs one blocking read-and-parse pass of the client each time it is scheduled.
 */
package com.elmelia.tm.tcp;

/**
 * 接收数据的线程
 * 
 */
final class ReceiveTask implements Runnable
{
    final TcpClient client;

    ReceiveTask(TcpClient client)
    {
        this.client = client;
    }

    @Override
    public final void run()
    {
        client.receive();
    }
}
