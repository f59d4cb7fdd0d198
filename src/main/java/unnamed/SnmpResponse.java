package unnamed;

import java.util.Vector;

/**
 * The outcome of one request: the answer's bindings, or the error (an error status from the agent,
 * or a timeout) as an SnmpException.
 */
public class SnmpResponse {

    public SnmpPdu request;
    public SnmpPdu response;
    public SnmpException exception;

    public SnmpResponse(SnmpPdu request, SnmpPdu response, SnmpException exception) {
        this.request = request;
        this.response = response;
        this.exception = exception;
        // The empty-request check also keeps i % n from dividing by zero.
        if (response != null && !request.variables.isEmpty()) {
            // Each answer binding is tied to the request binding it answers (a GetBulk's answer
            // repeats the request's bindings in turn).
            int n = request.variables.size();
            // Each answer binding is tied to request binding i % n. Two request bindings and a
            // six-binding GetBulk answer pair up as 0,1,0,1,0,1.
            for (int i = 0; i < response.variables.size(); i++)
                ((VarBind) response.variables.elementAt(i)).source =
                    (VarBind) request.variables.elementAt(i % n);
        }
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public SnmpException getException() {
        return exception;
    }

    public SnmpException getError() {
        return exception;
    }

    /**
     * The answer's bindings; after a timeout, the request's.
     */
    public Vector getVariables() {
        return response != null ? response.variables : request.variables;
    }

    public Vector getVarBinds() {
        return getVariables();
    }

    public Vector getBindings() {
        return getVariables();
    }

    /**
     * The OID the agent named in its error, or else the first one asked for.
     */
    public SnmpOid getRequestOid() {
        // errorIndex is 1-based. A 0, a missing answer or an out-of-range index all fall back to
        // the first binding, and an empty request gives null.
        int index = response != null ? response.errorIndex : 0;
        if (index < 1 || index > request.variables.size())
            index = 1;
        return request.variables.isEmpty() ? null : ((VarBind) request.variables.elementAt(index - 1)).getOid();
    }
}
