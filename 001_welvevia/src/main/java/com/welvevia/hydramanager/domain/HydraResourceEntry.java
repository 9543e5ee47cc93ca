/*
 * Describes one resource by hid, with three optional names, two org numbers, a sample rate, an
 * optional desk it follows and a capability set. Display code picks a name through getLegend or
 * getName, which prefer userName over defaultName, and isSampleRateCapable checks a rate against
 * the capability flags. equals and hashCode cover all nine fields, so two entries match only when
 * every value, null names included, matches.
 */
package com.welvevia.hydramanager.domain;

import org.apache.commons.lang.builder.EqualsBuilder;

public class HydraResourceEntry extends Entry
{
    private int hid;
    private String defaultName;
    private String userName;
    private String orgName;
    private int orgNum1;
    private int orgNum2;
    private SystemSampleRate sampleRate;
    private Integer followsDeskId;
    private Capabilities capabilities;


    /**
     * The no-argument form sets hid to -1 and leaves the names, sampleRate, followsDeskId and
     * capabilities null.
     */
    public HydraResourceEntry ()
    {
        super(false);
        this.hid = -1;
    }

    /**
     * The raw sample rate goes through SystemSampleRate.get and the capability int is wrapped in a
     * new Capabilities, so callers pass plain numbers while the stored fields hold the converted
     * objects.
     */
    public HydraResourceEntry (int hid, String defaultName, String userName,
            String orgName, int orgNum1, int orgNum2, Integer sampleRate,
            Integer followsDeskId, int capabilitites)
    {
        super(true);
        this.hid = hid;
        this.defaultName = defaultName;
        this.userName = userName;
        this.orgName = orgName;
        this.orgNum1 = orgNum1;
        this.orgNum2 = orgNum2;
        this.sampleRate = SystemSampleRate.get(sampleRate);
        this.followsDeskId = followsDeskId;
        this.capabilities = new Capabilities(capabilitites);
    }

    /**
     * A null or empty name is skipped; e.g. userName "" and defaultName "Mixer" give "Mixer", and
     * with both empty a hid of 12 gives "12" (a default-built entry gives "-1").
     */
    public String getLegend ()
    {
        if (userName != null && userName.length() > 0)
        {
            return userName;
        }
        if (defaultName != null && defaultName.length() > 0)
        {
            return defaultName;
        }
        return String.valueOf(hid);
    }

    @Override
    public String toString ()
    {
        return "hid " + hid + " defaultName " + defaultName + " userName " + userName + " orgName " + orgName +
                " orgNum1 " + orgNum1 + " orgNum2 " + orgNum2 + " sampleRate " + sampleRate + " followsDeskId " + followsDeskId +
                " capabilities " + capabilities;
    }

    public int getHid ()
    {
        return hid;
    }

    public void setHid (int hid)
    {
        this.hid = hid;
    }

    /**
     * The name getters turn null into "" but leave the field null, and equals compares the fields,
     * so an entry with a null name is not equal to one with an empty name.
     */
    public String getDefaultName ()
    {
        return defaultName != null ? defaultName : "";
    }

    public void setDefaultName (String defaultName)
    {
        this.defaultName = defaultName;
    }

    public String getUserName ()
    {
        return userName != null ? userName : "";
    }

    public void setUserName (String userName)
    {
        this.userName = userName;
    }

    /**
     * Same preference as getLegend, but ends with "" instead of the hid.
     */
    public String getName ()
    {
        if (userName != null && userName.length() > 0)
        {
            return userName;
        }
        else if (defaultName != null && defaultName.length() > 0)
        {
            return defaultName;
        }
        else
        {
            return "";
        }
    }

    public String getOrgName ()
    {
        return orgName != null ? orgName : "";
    }

    public void setOrgName (String orgName)
    {
        this.orgName = orgName;
    }

    public int getOrgNum1 ()
    {
        return orgNum1;
    }

    public void setOrgNum1 (int orgNum1)
    {
        this.orgNum1 = orgNum1;
    }

    public int getOrgNum2 ()
    {
        return orgNum2;
    }

    public void setOrgNum2 (int orgNum2)
    {
        this.orgNum2 = orgNum2;
    }

    public SystemSampleRate getSampleRate ()
    {
        return sampleRate;
    }

    public void setSampleRate (SystemSampleRate sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public Integer getFollowsDeskId ()
    {
        return followsDeskId;
    }

    public Capabilities getCapabilities()
    {
        return capabilities;
    }

    public void setCapabilities (Capabilities capabilities)
    {
        this.capabilities = capabilities;
    }

    /**
     * Only the four rates listed can pass; any other SystemSampleRate returns false. Both the
     * argument and capabilities must be non-null, and the no-argument constructor leaves
     * capabilities null until setCapabilities is called.
     */
    public boolean isSampleRateCapable (SystemSampleRate sampleRate)
    {
        return ((sampleRate.equals(SystemSampleRate.SR48k) && capabilities.is48k()) || (sampleRate.equals(SystemSampleRate.SR96k) && capabilities.is96k()) ||
                (sampleRate.equals(SystemSampleRate.SR44_1k) && capabilities.is44_1k()) || (sampleRate.equals(SystemSampleRate.SR88_2k) && capabilities.is88_2k()));
    }


    /**
     * Uses the same nine fields as equals, so equal entries hash alike; followsDeskId adds its int
     * value, which is also what Integer.hashCode returns.
     */
    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((defaultName == null) ? 0 : defaultName.hashCode());
        result = prime * result + hid;
        result = prime * result + ((orgName == null) ? 0 : orgName.hashCode());
        result = prime * result + orgNum1;
        result = prime * result + orgNum2;
        result = prime * result
                + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result
                + ((sampleRate == null) ? 0 : sampleRate.hashCode());
        result = prime * result
                + ((followsDeskId == null) ? 0 : followsDeskId.intValue());
        result = prime * result
                 + ((capabilities == null) ? 0 : capabilities.hashCode());
        return result;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a HydraResourceEntry.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        HydraResourceEntry that = (HydraResourceEntry) o;

        return new EqualsBuilder()
                .append(hid, that.hid)
                .append(orgNum1, that.orgNum1)
                .append(orgNum2, that.orgNum2)
                .append(capabilities, that.capabilities)
                .append(defaultName, that.defaultName)
                .append(userName, that.userName)
                .append(orgName, that.orgName)
                .append(sampleRate, that.sampleRate)
                .append(followsDeskId, that.followsDeskId)
                .isEquals();
    }


}
