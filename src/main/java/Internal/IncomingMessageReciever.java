/*
 * Runs on a background thread started after a successful login, reading server messages in a loop
 * and handing each to a MessageHandler on its own thread. Joining each handler thread before the
 * next read means messages are handled one at a time, in arrival order.
 */
package Internal;

import Interface.GuiGlue;

import java.io.IOException;

public class IncomingMessageReciever implements Runnable
{
  private final Network _network;
  private final ClientLibrary _clientLibrary;
  private final GuiGlue _guiGlue;

  public IncomingMessageReciever(ClientLibrary clientLibrary, Network network, GuiGlue guiGlue)
  {
    _network = network;
    _clientLibrary = clientLibrary;
    _guiGlue = guiGlue;
  }

  @Override
  public void run()
  {
    try
    {
      String receivedMessage;
      // Retrieve next message, until the server closes the stream.
      while((receivedMessage = _network.retrieveIncomingMessage()) != null)
      {
        Thread thread = new Thread(new MessageHandler(_clientLibrary,
                                                      receivedMessage,
                                                      _guiGlue));
        thread.start();
        // An interrupt while waiting here, such as logout sends, ends the loop.
        thread.join();
      }
    }
    catch (InterruptedException e)
    {
      System.out.println("Incoming Message Thread Shutdown.");
      // Restores the interrupt flag that catching the exception cleared.
      Thread.currentThread().interrupt();
    }
    catch(IOException e)
    {
      System.out.println("Socket Closed.");
    }
  }
}
