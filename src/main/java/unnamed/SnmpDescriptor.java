/*
 * Mutable holder for a request's address, target, kind, policy version and attribute map;
 * requestListInfo creates one with nulls and fills it through the setters.
 */
package unnamed;

import java.util.Map;

/**
 * Describes a request: address, target, kind, policy version and
 * additional attributes.
 */
public class SnmpDescriptor {
 

    public String address, kind, policyVersion;
    public Object target;
    public Map attributes;
    public SnmpDescriptor(String address, Object target, String kind, String policyVersion) {
        this.address = address;
        this.target = target;
        this.kind = kind;
        this.policyVersion = policyVersion;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String s) {
        address = s;
    }
    public Object getTarget() {
        return target;
    }
    public void setTarget(Object o) {
        target = o;
    }
    public void setKind(String k) {
        kind = k;
    }
    public String getKind() {
        return kind;
    }
    public void setPolicyVersion(String v) {
        policyVersion = v;
    }
    public String getPolicyVersion() {
        return policyVersion;
    }
    public void setAttributes(Map a) {
        attributes = a;
    }
    public Map getAttributes() {
        return attributes;
    }
    /**
     * Only address, kind and policy version are printed: values a, k and v give "SnmpDescriptor
     * (a,k,v)", and a null field prints as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SnmpDescriptor (");
        sb.append(getAddress());
        sb.append(',');
        sb.append(getKind());
        sb.append(',');
        sb.append(getPolicyVersion());
        sb.append(')');
        return sb.toString();
    }
}
