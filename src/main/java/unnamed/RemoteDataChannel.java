/*
 * RMI interface that exchanges byte buffers and an integer status; writeBuffer also takes a length
 * and an end-of-stream flag.
 */
package unnamed;

public interface RemoteDataChannel extends java.rmi.Remote {

	byte[] readBuffer() throws java.rmi.RemoteException, ServerException;

	void writeBuffer(byte[] buff, boolean hasEoS, int len) throws java.rmi.RemoteException, ServerException;

	int getStatus() throws java.rmi.RemoteException, ServerException;

	void setStatus(int st) throws java.rmi.RemoteException, ServerException;
}
