package unnamed;

public    class ServerException extends Exception 
{
     public ServerException( String e_message ) 
	 {
		 super( e_message );
	 }

}//ServerException
