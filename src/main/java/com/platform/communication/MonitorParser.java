/*
 * Fills the caller's output object from a server reply held in a MessageInfo, choosing the reader
 * by the message's operation string. Most readers rebuild the reply text as XML through the
 * inherited Parser helpers and copy root attributes into setters. The device-list reader also
 * decodes a packed rights string and nested channels. The record reader slices binary content into
 * fixed 160-byte records. Readers return 0, so failures surface only as exceptions thrown out of
 * parse.
 */
package com.platform.communication;

import com.platform.protocol.HTTPNotify;
import com.platform.protocol.monitor.request.cms.CUDeviceStatusNotify;
import com.platform.protocol.monitor.response.cms.ChannelBean;
import com.platform.protocol.monitor.response.cms.DevStatusBean;
import com.platform.protocol.monitor.response.cms.DeviceBean;
import com.platform.protocol.monitor.response.cms.DeviceGrantBean;
import com.platform.protocol.monitor.response.cms.GroupBean;
import com.platform.protocol.monitor.response.cms.LoginBean;
import com.platform.protocol.monitor.response.cms.OrgBean;
import com.platform.protocol.monitor.response.cms.PlaybackBean;
import com.platform.protocol.monitor.response.cms.RecordBean;
import com.platform.protocol.monitor.response.cms.TalkBean;
import com.platform.protocol.monitor.response.cms.VideoBean;
import com.platform.util.XMLUtil;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class MonitorParser extends Parser{
	
    public static MonitorParser _cisParser = null;
    
    /**
     * Creates the shared parser on the first call and returns that same instance on later calls.
     */
    public static MonitorParser Instance()
    {
        if (null == _cisParser)
        {
            _cisParser = new MonitorParser();
        }
        return _cisParser;
    }
    
    /**
     * output must match the operation's reader, e.g. a LoginBean for cuLogin or a List<RecordBean>
     * for cuQueryRecord, or the cast throws ClassCastException. An unlisted operation leaves
     * output untouched, and every normal return is 0.
     */
    public int parse(MessageInfo msgSend,Object output){
    	String protocol =msgSend.operation; 
    	
    	if(protocol.equals("cuLogin")){
    		parseLogin(msgSend,(LoginBean)output);
    	}else if(protocol.equals("cuGetUserGroups")){
    		parseGroup(msgSend,(GroupBean)output);
    	}else if(protocol.equals("cuGetFile")){
    		parseFile(msgSend,(OrgBean)output);
    	}else if(protocol.equals("cuGetDeviceStatus")){
    		parseDevStatus(msgSend,(DevStatusBean)output);
    	}else if(protocol.equals("cuRequestVideo")){
    		parseVideo(msgSend,(VideoBean)output);
    	}
    	else if(protocol.equals("cuQueryRecord")){
    		parseRecord(msgSend,(List<RecordBean>) output);
    	}
    	else if(protocol.equals("cuStartPlayBack")){
    		parsePlayback(msgSend,(PlaybackBean)output);
    	}
    	else if(protocol.equals("cuDeviceGrant")){
    		parseDeviceGrant(msgSend,(DeviceGrantBean)output);
    	}else if(protocol.equals("cuFunMessage") || protocol.equals("cuDeviceStatus")){
    		parseNotify(msgSend,(HTTPNotify)output);
    	}else if(protocol.equals("cuStartTalk")){
    		parseTalk(msgSend,(TalkBean)output);
    	}
    	return 0;
    }
    

    private int parseLogin(MessageInfo msgSend,LoginBean loginBean){
    	
		// If the text can't be parsed, getXmlByString returns null and the next line throws
		// NullPointerException out of parse; the other XML readers behave the same way.
		XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		
		// A missing or non-numeric attribute makes getIntVal throw NumberFormatException, leaving
		// the bean partly filled.
		loginBean.setExpires(getIntVal(body,"expires"));
		loginBean.setId(getIntVal(body,"id"));
		loginBean.setSessionkey(getStringVal(body,"sessionkey"));
		loginBean.setTime(getIntVal(body,"time"));
		loginBean.setVersion(getStringVal(body,"version"));
		loginBean.setSession(msgSend.session);
		
		return 0;
	}
    
    private int parseGroup(MessageInfo msgSend,GroupBean groupBean){
		XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		// Each groupid element's text is read as a Long and appended to the bean's list, so
		// repeated ids are kept twice; an empty element has no child and throws
		// NullPointerException.
		List<Element>  groupEles=xml.getElementsByTagName("groupid", body);
		for(Element groupIdEle : groupEles){
			Long groupId=this.getContentInt(groupIdEle);
			groupBean.getGroupIds().add(groupId);
		}
		
		return 0;
	}
    private int parseFile(MessageInfo msgSend,OrgBean orgBean){
		XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		List<Element>  deviceEles=xml.getElementsByTagName("Device", body);
		for(Element devEle : deviceEles){
			String id=this.getStringVal(devEle, "id");
			
			
			//排查重复数据
			boolean isExsit=false;
			// The scan covers devices already in the bean, including ones from earlier in this
			// loop or earlier calls, so a repeated id is skipped along with its rights and
			// channels.
			List<DeviceBean> devices=orgBean.getDevices();
			for(DeviceBean dev : devices){
				String existedId=dev.getId();
				if(existedId.equals(id)){
					isExsit=true;
					break;
				}
			}
			if(!isExsit){
				DeviceBean deviceBean =new DeviceBean();

				deviceBean.setTitle(this.getStringVal(devEle, "title"));
				deviceBean.setId(id);
				//初始化各通道录像、ptz权限为'0'
				int channelNum=Math.max(0, this.getIntVal(devEle, "channel"));
				// A negative channel count was clamped to zero so the arrays can be created,
				// giving empty rights strings.
				char[] rVideo=new char[channelNum];
				char[] rPtz=new char[channelNum];
				for(int i=0;i<channelNum;i++){
					rVideo[i]='0';
					rPtz[i]='0';
				}
				String rights=this.getStringVal(devEle, "rights");
				// Entries are '$'-separated, each code:ch,ch,... with channels counted from 1.
				// With channel 4 and rights 9001:1,3$9004:2, video becomes 1010 and ptz 0100.
				// Entries without ':' (including an absent attribute, read as "") are skipped,
				// channels outside 1..channel are ignored, and a non-numeric channel throws
				// NumberFormatException.
				String[] rs=rights.split("\\$");
				for(int i=0;i<rs.length;i++){
					String[] r = rs[i].split(":");
					if(r.length<2){
						continue;
					}
					String[] chs=r[1].split(",");
					for(int j=0;j<chs.length;j++){
						int chPos=Integer.parseInt(chs[j]);
						if(chPos<1||chPos>channelNum){
							continue;
						}
						String type=r[0];
						// Code 9001 grants the channel's video right and 9004 its PTZ right; other
						// codes change neither string.
						if(type.equals("9001")){
							rVideo[(chPos-1)]='1';
						}else if(type.equals("9002")){
							
						}else if(type.equals("9004")){
							rPtz[(chPos-1)]='1';
						}
					}
				}
				// Character i of each string stands for channel i+1.
				deviceBean.setVideoChannel(String.valueOf(rVideo));
				deviceBean.setPtzChannel(String.valueOf(rPtz));
				
				
				orgBean.getDevices().add(deviceBean);
				
				List<Element>  chEles=xml.getElementsByTagName("Channel", devEle);
				for(Element chEle : chEles){
					ChannelBean chBean =new ChannelBean();
					
					chBean.setId(this.getStringVal(chEle, "id"));
					chBean.setTitle(this.getStringVal(chEle, "title"));
					chBean.setNum(this.getIntVal(chEle, "num"));
					
					// Joins the device id and the zero-based channel: device D1 with num 3 gives
					// D1$2.
					chBean.setCameraid(deviceBean.getId()+"$"+(chBean.getNum()-1));
					
					deviceBean.getChannels().add(chBean);
				}
			}
			
			
		} 
		return 0;
	}
    private int parseDevStatus(MessageInfo msgSend,DevStatusBean devStatusBean){
		XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		devStatusBean.setStatus(this.getIntVal(body, "status"));
		return 0;
	}
    private int parseVideo(MessageInfo msgSend,VideoBean videoBean){
    	XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		videoBean.setIp(this.getStringVal(body, "ip"));
		videoBean.setPort(this.getIntVal(body, "port"));
		videoBean.setSession(this.getIntVal(body, "session"));
		videoBean.setToken(this.getIntVal(body, "token"));
		videoBean.setUrl(this.getStringVal(body, "url"));
		return 0;
    }
    
    /**
     * Each full 160-byte block becomes one RecordBean appended to list; a shorter tail is ignored,
     * so 330 bytes give two records.
     */
    private int parseRecord(MessageInfo msgSend,List<RecordBean> list){
    	int  i=0,head=0;  
    	int total=msgSend.content.length;
    	//每条录像记录固定160字节
    	int len=160;
    	
    	if(total>0){ 
    		int countRecord=total/len;
			for(i=0;i<countRecord;i++){
				byte[] b=new byte[len];
				
				System.arraycopy(msgSend.content, i*len, b, 0, len);
				
				RecordBean recordBean=new RecordBean();
				// Block layout: byte 0 source, 1 type, 2-3 unread, then start time at 4, end time
				// 8, 64-byte name 12, length 76, plan id 80, ssId 84, 32-byte disk id 88, file
				// handle 120, 32-byte device id 124, channel 156, ending at 160.
				recordBean.setSource(b[head]);
				head++;
				recordBean.setType(b[head]);
				head+=3;
				recordBean.setStartTime(byteToInt(b,head));
				head+=4;
				recordBean.setEndTime(byteToInt(b,head));
				head+=4;
				recordBean.setName(byteToString(b,head,64));
				head+=64;
				recordBean.setLength(byteToInt(b,head));
				head+=4;
				recordBean.setPlanId(byteToInt(b,head));
				head+=4;
				recordBean.setSsId(byteToInt(b,head));
				head+=4;
				recordBean.setDiskId(byteToString(b,head,32));
				head+=32;
				recordBean.setFileHandle(byteToInt(b,head));
				head+=4;
				recordBean.setdevId(byteToString(b,head,32));
				head+=32;
				recordBean.setchannelNo(byteToInt(b,head));
				head+=4;

				list.add(recordBean);
				// head lives outside the loop, so without this reset the next block would be read
				// from offset 160 and overflow.
				head=0;
			}
			
		}
    	return 0;
    }
    int parsePlayback(MessageInfo msgSend,PlaybackBean playbackBean){    	
    	XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		
		playbackBean.setUrl(this.getStringVal(body, "url"));
		playbackBean.setSession(this.getIntVal(body, "session"));
		playbackBean.setToken(this.getIntVal(body, "token"));
		playbackBean.setProt(this.getIntVal(body, "prot"));	
        return 0;
    }
    
    int parseDeviceGrant(MessageInfo msgSend,DeviceGrantBean deviceBean){    	
    	XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		
		deviceBean.setIp(this.getStringVal(body, "ip"));
		deviceBean.setPort(this.getIntVal(body, "port"));	
		deviceBean.setToken(this.getIntVal(body, "token"));	
		deviceBean.setSession(this.getIntVal(body, "session"));	
		deviceBean.setDevip(this.getStringVal(body, "devip"));	
		deviceBean.setDevport(this.getIntVal(body, "devport"));	
        return 0;
    }
    
    private int parseNotify(MessageInfo msgSend,HTTPNotify notify){
    	
    	// The operation is set before toObject receives the raw reply text, which is not parsed
    	// here.
    	notify.setOperation(msgSend.operation);
    	
    	String data=msgSend.receiveXml;
    	
    	notify.toObject(data);
    	
    	return 0;
    }
    private int parseDeviceStatus(MessageInfo msgSend,CUDeviceStatusNotify deviceStatusNotify){
    	
    	deviceStatusNotify.setOperation(msgSend.operation);
    	
    	String data=msgSend.receiveXml;
    	String[] dataArr=data.split("&");
    	for(int i=0;i<dataArr.length;i++){
    		String[] param=dataArr[i].split("=");
    		if(param[0].equals("code")){
    		}
    	}
    	
    	return 0;
    }
    
    private int parseTalk(MessageInfo msgSend,TalkBean talkBean){
    	
    	XMLUtil xml = this.getXmlByString(msgSend.receiveXml);
		Element body = xml.getRoot();
		
		talkBean.setAutiotype(this.getIntVal(body, "autiotype"));
		talkBean.setAudiobit(this.getIntVal(body, "audiobit"));
		talkBean.setSession(this.getIntVal(body, "session"));
		talkBean.setToken(this.getIntVal(body, "token"));
		talkBean.setUrl(this.getStringVal(body, "url"));
		talkBean.setAuSampleRate(this.getIntVal(body, "auSampleRate"));
		talkBean.setStreamtype(this.getIntVal(body, "streamtype"));
    	
    	return 0;
    }
    
    /**
     * Reads four bytes little-endian: hex 10 27 00 00 gives 0x2710, 10000. Masking with 0xff keeps
     * a byte like 0x80 from sign-extending into the higher bits.
     */
    private int byteToInt(byte[] b,int offset){  
       int s = 0;  
       int s0 = b[0+offset]&0xff;
       int s1 = b[1+offset]&0xff;  
       int s2 = b[2+offset]&0xff;  
       int s3 = b[3+offset]&0xff;  
       s1 <<= 8;  
       s2 <<= 16;  
       s3 <<= 24;  
       s = s0 | s1 | s2 | s3;
       return s;  
    }  
    
    /**
     * Decodes len bytes as GBK, falling back to the empty string if that throws; trim then drops
     * NUL padding and spaces, since it removes every character up to U+0020.
     */
    private String byteToString(byte[] b,int offset,int len){
    	String str="";
    	
       try{
    	   str = new String(b,offset,len,"GBK");
       }
       catch(Exception e){
    	   
       }
       
       str = str.trim();
       
       return str;  
    }
    

	public static void main(String[] args) {
		

		
	}


}
