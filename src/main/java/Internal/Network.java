package Internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * This is a wrapper for interacting with the server via a
 * socket.
 *
 */
public class Network {
	private Socket _socket;
	private InputStream _inputStream;
	private OutputStream _outputStream;
	// kept for the whole connection so read-ahead data is not lost between calls
	private BufferedReader _receiveRead;
	
	/**
	 * Creates an interface to the server using a provided socket.
	 * 
	 * @param socket
	 * @throws IOException
	 */
	public Network (Socket socket) throws IOException {
		_socket = socket;
		_inputStream = socket.getInputStream();
		_outputStream = socket.getOutputStream();		
		// Messages are JSON, read and written as UTF-8 whatever the platform default is.
		_receiveRead = new BufferedReader(new InputStreamReader(_inputStream, StandardCharsets.UTF_8));
	}
	
	/**
	 * Waits for the next incoming message and returns its String
	 * representation.
	 * 
	 * Returns null if the end of the stream has been reached.
	 * 
	 * @return String
	 * @throws IOException if there is an error reading the message
	 */
	public String retrieveIncomingMessage() throws IOException {
		// Blocks until a full line arrives. Messages are newline-delimited, the terminator is
		// stripped, and null means the server closed the stream.
		String incomingMessage = _receiveRead.readLine();
		System.out.println("rcvd: " + incomingMessage);			
		
		return incomingMessage;
	}
	
	/**
	 * Sends the provided message to the server.
	 * 
	 * @param outgoingMessage
	 */
	public void sendMessage(String outgoingMessage) {
		// A new writer is made per call and never closed, because closing it would close the
		// socket's output stream. PrintWriter does not throw on write errors, so no send failure
		// reaches the caller.
		PrintWriter printWriter = new PrintWriter(_outputStream, true, StandardCharsets.UTF_8);
		printWriter.println(outgoingMessage);
		printWriter.flush();
		System.out.println("sent: " + outgoingMessage);
	}
	
	/**
	 * Closes the connection to the server.
	 */
	public void close() {
		try {
			// Closing the socket also closes both streams, and a thread blocked in readLine gets a
			// SocketException.
			_socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
