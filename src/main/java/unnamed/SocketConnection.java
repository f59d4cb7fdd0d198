/*
 * Sends one encoded request per call over a new socket to host and port, and decodes the reply as
 * a map.
 */
package unnamed;

import java.net.Socket;
import java.util.Map;

public class SocketConnection {

	public int port = 0;
	public String host = "127.0.0.1";

	public SocketConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Map sendRequest(String cmd, Map params) throws Exception {
		String writeString = MessageCodec.encodeRequest(cmd, params);
		Socket socket = new Socket(host, port);
        String read = null;
        // The socket is closed in finally whether the write and read succeed or not. A read
        // failure is rethrown with a fixed message, without the original cause.
        try {
            MessageCodec.writeMessage(socket.getOutputStream(), writeString);
            try {
                read = MessageCodec.readMessage(socket.getInputStream());
            } catch(Exception e) {
                throw new Exception("Could Not Read Server's Response");
            }
        } finally {
            socket.close();
        }
		return MessageCodec.decodeMap(read);
	}
}
