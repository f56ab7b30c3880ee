/*
 * Holds the server base address, the relative .aspx page names of its endpoints and a set of state
 * keys as string constants, with no behaviour of its own. The page names carry no host, so a
 * caller needs ADDRESS in front of them to reach the server. ADDRESS_SHSTATE names a preferences
 * file, and ADDRESS_SHSTATE1 to ADDRESS_SHSTATE23 are the decimal strings "1" to "23".
 */
package com.norvalio.tasly.tool;

// 接口地址
public class Address {
	public static final String ADDRESS = "http://api.example/";
	
	/**
	 * Every endpoint value from here on is a bare page name ending in ".aspx", with no leading
	 * slash.
	 */
	public static final String ADDRESS_GetUserFlg = "GetUserFlg.aspx";

	public static final String ADDRESS_GetHOSPITAL = "GetHospital.aspx";

	public static final String ADDRESS_LOGIN = "Login.aspx";

	public static final String ADDRESS_REGISTER = "Register.aspx";

	public static final String ADDRESS_GETPRODUCTLIST = "GetProductList.aspx";

	public static final String ADDRESS_GETPRODUCTBUYCOUNT = "GetProductBuyCount.aspx";

	public static final String ADDRESS_GETPRESCRIPTIONLIST = "GetPrescriptionList.aspx";

	public static final String ADDRESS_GETPRESCRIPTIONPRODUCTINFO = "GetPrescriptionProductInfo.aspx";
	
	public static final String ADDRESS_GETORDERINFO = "GetOrderInfo.aspx";
	
	public static final String ADDRESS_GETUSERCLINICINFO = "GetUserClinicInfo.aspx";
	
	public static final String ADDRESS_GETUSERINFO = "GetUserInfo.aspx";
	
	public static final String ADDRESS_CHANGEUSERINFO = "ChangeUserInfo.aspx";
	
	public static final String ADDRESS_CHANGEPASSWORD = "ChangePassword.aspx";
	
	public static final String ADDRESS_CHANGEUSERCLINICINFO = "ChangeUserClinicInfo.aspx";
	
	public static final String ADDRESS_CREATEORDER = "CreateOrder.aspx";
	
	public static final String ADDRESS_DELETEORDER = "DeleteOrder.aspx";
	
	public static final String ADDRESS_ADDDBLOODGLUCOSEINFO = "AddBloodGlucoseInfo.aspx";
	
	public static final String ADDRESS_SENDMESSAGE = "SendMessage.aspx";
	
	public static final String ADDRESS_CHANGEBLOODGLUCOSEINFO = "ChangeBloodGlucoseInfo.aspx";
	
	public static final String ADDRESS_DELETEBLOODGLUCOSEINFO = "DeleteBloodGlucoseInfo.aspx";
	
	public static final String ADDRESS_GETBLOODGLUCOSELIST = "GetBloodGlucoseList.aspx";
	
	/**
	 * These constants use the "Address_" prefix instead of "ADDRESS_", but their values follow the
	 * same page-name pattern.
	 */
	public static final String Address_AddAddressInfo = "AddAddressInfo.aspx";
	
	public static final String Address_ChangeAddressInfo = "ChangeAddressInfo.aspx";
	
	public static final String Address_DeleteAddressInfo = "DeleteAddressInfo.aspx";
	
	public static final String Address_GetAddressList = "GetAddressList.aspx";
	
	public static final String Address_AddPrescription = "AddPrescription.aspx";
	
	public static final String Address_ChangePrescription = "ChangePrescription.aspx";
	
	public static final String Address_DeletePrescription = "DeletePrescription.aspx";
	
	public static final String Address_ChangePrescriptionProduct = "ChangePrescriptionProduct.aspx";
	
	/**
	 * The last three endpoint constants have no prefix at all, so a search for "ADDRESS_" or
	 * "Address_" does not find them.
	 */
	public static final String GetKnowledgeList = "GetKnowledgeList.aspx";
	
	public static final String ChangeImage = "ChangeImage.aspx";
	
	public static final String ChangePrescriptionImage = "ChangePrescriptionImage.aspx";
	
	/**
	 * Android stores preferences opened under this name in SHstate.xml, which is the file
	 * SharedPreferencesManager.SHARED_MAIN_XML names and deleteErrorState removes.
	 */
	public static final String ADDRESS_SHSTATE = "SHstate";

	/**
	 * These are strings, not ints, so comparisons need equals rather than ==; the values run "1"
	 * to "23" in step with the suffixes.
	 */
	public static final String ADDRESS_SHSTATE1 = "1";

	public static final String ADDRESS_SHSTATE2 = "2";
	
	public static final String ADDRESS_SHSTATE3 = "3";
	
	public static final String ADDRESS_SHSTATE4 = "4";
	
	public static final String ADDRESS_SHSTATE5 = "5";
	
	public static final String ADDRESS_SHSTATE6 = "6";
	
	public static final String ADDRESS_SHSTATE7 = "7";
	
	public static final String ADDRESS_SHSTATE8 = "8";
	
	public static final String ADDRESS_SHSTATE9 = "9";
	
	public static final String ADDRESS_SHSTATE10 = "10";
	
	public static final String ADDRESS_SHSTATE11 = "11";
	
	public static final String ADDRESS_SHSTATE12 = "12";
	
	public static final String ADDRESS_SHSTATE13 = "13";
	
	public static final String ADDRESS_SHSTATE14 = "14";
	
	public static final String ADDRESS_SHSTATE15 = "15";
	
	public static final String ADDRESS_SHSTATE16 = "16";
	
	public static final String ADDRESS_SHSTATE17 = "17";
	
	public static final String ADDRESS_SHSTATE18 = "18";
	
	public static final String ADDRESS_SHSTATE19 = "19";
	
	public static final String ADDRESS_SHSTATE20 = "20";
	
	public static final String ADDRESS_SHSTATE21 = "21";
	
	public static final String ADDRESS_SHSTATE22 = "22";
	
	public static final String ADDRESS_SHSTATE23 = "23";

}
